/*
 * Holds the one InitManager, created when this class is first loaded and returned by
 * InitManager.getInstance.
 */
package com.brivino.sdk.core;

public abstract class InitManagerHolder {
    public static final InitManager instance = new InitManager();
}
