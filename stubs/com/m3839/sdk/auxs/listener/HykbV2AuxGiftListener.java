/*
 * Stand-in for the channel SDK com.m3839.sdk (outside, not in the tree, not served):
 * the callback of a gift code with the gift's name.
 */
package com.m3839.sdk.auxs.listener;

public interface HykbV2AuxGiftListener {
    void onSucceed(String giftName);

    void onFailed(int code, String message);
}
