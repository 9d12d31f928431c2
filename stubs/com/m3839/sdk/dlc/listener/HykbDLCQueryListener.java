/*
 * Stand-in for the channel SDK com.m3839.sdk (outside, not in the tree, not served):
 * the callback of one DLC SKU's status (1 = owned).
 */
package com.m3839.sdk.dlc.listener;

public interface HykbDLCQueryListener {
    void onSucceed(int ok);

    void onFailed(int code, String message);
}
