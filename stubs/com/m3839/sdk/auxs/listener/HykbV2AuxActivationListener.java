/*
 * Stand-in for the channel SDK com.m3839.sdk (outside, not in the tree, not served):
 * the callback of an activation code.
 */
package com.m3839.sdk.auxs.listener;

public interface HykbV2AuxActivationListener {
    void onSucceed();

    void onFailed(int code, String message);
}
