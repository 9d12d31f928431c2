/*
 * Holds one GlobalManager, created at class initialization and shared statically.
 */
package com.brivino.sdk.core;

public abstract class GlobalManagerHolder {
    public static final GlobalManager globalManager = new GlobalManager();
}
