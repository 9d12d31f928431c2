/*
 * Declares an empty package-private class with no fields or methods.
 */
package jsbridge;

class BridgeMarker {
}
