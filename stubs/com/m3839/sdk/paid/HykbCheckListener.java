/*
 * Stand-in for the channel SDK com.m3839.sdk (outside, not in the tree, not served):
 * the paid-game licence check callback.
 */
package com.m3839.sdk.paid;

public interface HykbCheckListener {
    void onAllowEnter();

    void onReject(int code, String message);
}
