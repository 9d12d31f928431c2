/*
 * Stand-in for the channel SDK com.m3839.sdk (outside, not in the tree, not served):
 * the callback of a DLC exchange code (1 = unlocked).
 */
package com.m3839.sdk.dlc.listener;

public interface HykbDLCExchangeListener {
    void onSucceed(int ok);

    void onFailed(int code, String message);
}
