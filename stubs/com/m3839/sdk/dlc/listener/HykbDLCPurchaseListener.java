/*
 * Stand-in for the channel SDK com.m3839.sdk (outside, not in the tree, not served):
 * the DLC purchase callback.
 */
package com.m3839.sdk.dlc.listener;

import com.m3839.sdk.pay.bean.HykbPayInfo;

public interface HykbDLCPurchaseListener {
    void onSucceed(HykbPayInfo info);

    void onFailed(HykbPayInfo info, int code, String message);
}
