/*
 * Stand-in for the channel SDK com.m3839.sdk (outside, not in the tree, not served):
 * the DLC module's init callback with the SKU list.
 */
package com.m3839.sdk.dlc.listener;

import com.m3839.sdk.dlc.bean.HykbDLCInitData;

public interface HykbDLCInitListener {
    void onSucceed(HykbDLCInitData data);

    void onFailed(int code, String message);
}
