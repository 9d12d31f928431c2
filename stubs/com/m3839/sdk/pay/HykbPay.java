/*
 * Stand-in for the channel SDK com.m3839.sdk (outside, not in the tree, not served):
 * payment. A billing stand-in: every payment is refused as unpaid, unless a test's own call (setNextPaid)
 * lets the next one succeed.
 */
package com.m3839.sdk.pay;

import android.app.Activity;

import com.m3839.sdk.pay.bean.HykbPayInfo;
import com.m3839.sdk.pay.listener.HykbV2PayListener;

public final class HykbPay {
    /** The code of a payment that was not made. */
    public static final int CODE_NOT_PAID = -1;
    private static boolean paidNext;

    private HykbPay() {
    }

    public static void pay(Activity activity, HykbPayInfo payInfo, HykbV2PayListener listener) {
        if (paidNext) {
            paidNext = false;
            listener.onSucceed(payInfo);
        } else {
            listener.onFailed(payInfo, CODE_NOT_PAID, "未支付");
        }
    }

    /** Stand-in only, for a test: the next payment succeeds. */
    public static void setNextPaid() {
        paidNext = true;
    }
}
