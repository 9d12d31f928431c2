/*
 * Stand-in for the channel SDK com.m3839.sdk (outside, not in the tree, not served):
 * the pay callback (3001 and 6001 = cancelled).
 */
package com.m3839.sdk.pay.listener;

import com.m3839.sdk.pay.bean.HykbPayInfo;

public interface HykbV2PayListener {
    void onSucceed(HykbPayInfo info);

    void onFailed(HykbPayInfo info, int code, String message);
}
