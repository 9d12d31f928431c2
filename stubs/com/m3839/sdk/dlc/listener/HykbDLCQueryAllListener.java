/*
 * Stand-in for the channel SDK com.m3839.sdk (outside, not in the tree, not served):
 * the callback of the status of every DLC SKU.
 */
package com.m3839.sdk.dlc.listener;

import com.m3839.sdk.dlc.bean.HykbDLCSkuStatusData;

public interface HykbDLCQueryAllListener {
    void onSucceed(HykbDLCSkuStatusData data);

    void onFailed(int code, String message);
}
