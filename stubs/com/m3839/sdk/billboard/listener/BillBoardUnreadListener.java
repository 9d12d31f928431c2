/*
 * Stand-in for the channel SDK com.m3839.sdk (outside, not in the tree, not served):
 * the callback of the billboard's unread state.
 */
package com.m3839.sdk.billboard.listener;

public interface BillBoardUnreadListener {
    void onResult(boolean isUnread);

    void onFailed(int code, String message);
}
