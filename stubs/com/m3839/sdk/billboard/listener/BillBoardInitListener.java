/*
 * Stand-in for the channel SDK com.m3839.sdk (outside, not in the tree, not served):
 * the billboard module's init callback.
 */
package com.m3839.sdk.billboard.listener;

public interface BillBoardInitListener {
    void onSucceed();

    void onFailed(int code, String message);
}
