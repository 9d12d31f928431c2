/*
 * Stand-in for the FNSDK host (the framework that loads this plug-in; not in the tree, not served):
 * the callback of a function call and of a host event.
 */
package com.lanvelor.fnsdk.core;

public interface SsjjFNListener {
    void onCallback(int code, String msg, SsjjFNParams params);
}
