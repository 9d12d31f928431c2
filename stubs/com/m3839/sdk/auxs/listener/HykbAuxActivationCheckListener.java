/*
 * Stand-in for the channel SDK com.m3839.sdk (outside, not in the tree, not served):
 * the callback of the device's activation status.
 */
package com.m3839.sdk.auxs.listener;

public interface HykbAuxActivationCheckListener {
    void onActivationCheck(boolean isActivated);
}
