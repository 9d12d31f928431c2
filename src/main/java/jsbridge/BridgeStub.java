/*
 * Declares an empty public class with no fields or methods.
 */
package jsbridge;

public class BridgeStub {
}
