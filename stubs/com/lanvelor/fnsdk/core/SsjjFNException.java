/*
 * Stand-in for the FNSDK host (the framework that loads this plug-in; not in the tree, not served):
 * the error of a host call.
 */
package com.lanvelor.fnsdk.core;

public class SsjjFNException extends Exception {
    public SsjjFNException(String message) {
        super(message);
    }
}
