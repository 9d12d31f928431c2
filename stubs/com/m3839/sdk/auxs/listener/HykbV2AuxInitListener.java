/*
 * Stand-in for the channel SDK com.m3839.sdk (outside, not in the tree, not served):
 * the aux module's init callback.
 */
package com.m3839.sdk.auxs.listener;

public interface HykbV2AuxInitListener {
    void onSucceed();

    void onFailed(int code, String message);
}
