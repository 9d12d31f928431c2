/*
 * Marker interface with no methods, implemented by InitListenerHolder.
 */
package com.brivino.sdk.core;

public interface InitCallback {
}
