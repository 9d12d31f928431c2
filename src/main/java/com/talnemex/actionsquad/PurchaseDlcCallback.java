/*
 * Result handler for the purchase call made by PurchaseDlcTask; only result code 1 triggers a
 * status check for that task's sku.
 */
package com.talnemex.actionsquad;

import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNParam;

class PurchaseDlcCallback implements FNBack {
    final PurchaseDlcTask task;

    PurchaseDlcCallback(PurchaseDlcTask purchaseDlcTask) {
        this.task = purchaseDlcTask;
    }

    public void onBack(int i, String str, FNParam fNParam) {
        if (i == 1) {
            PurchaseDlcTask purchaseDlcTask = this.task;
            MyNativeActivity myNativeActivity = purchaseDlcTask.activity;
            // Other result codes and the message and param arguments are ignored.
            myNativeActivity.CheckOrderStatus(purchaseDlcTask.skuId);
        }
    }
}
