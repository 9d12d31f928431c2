/*
 * Holds the one shared CodeManager, built when this class initializes.
 */
package com.brivino.sdk.code;

public abstract class CodeManagerHolder {

    public static final CodeManager instance = new CodeManager();
}
