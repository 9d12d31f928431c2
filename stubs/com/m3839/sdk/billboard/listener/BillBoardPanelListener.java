/*
 * Stand-in for the channel SDK com.m3839.sdk (outside, not in the tree, not served):
 * the billboard panel callback.
 */
package com.m3839.sdk.billboard.listener;

public interface BillBoardPanelListener {
    void onPanelClose();

    void onFailed(int code, String message);
}
