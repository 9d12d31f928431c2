/*
 * Stand-in for the channel SDK com.m3839.sdk (outside, not in the tree, not served):
 * the sign-in module's init callback.
 */
package com.m3839.sdk.login.listener;

public interface HykbV2InitListener {
    void onSucceed();

    void onFailed(int code, String message);
}
