/*
 * Runnable that starts a purchase for one sku id through FNSDK, with PurchaseDlcCallback handling
 * the result. If the SDK does not support the action, it does nothing and gives no callback.
 */
package com.talnemex.actionsquad;

import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;

class PurchaseDlcTask implements Runnable {
    final MyNativeActivity activity;
    final String skuId;

    PurchaseDlcTask(MyNativeActivity myNativeActivity, String str) {
        this.activity = myNativeActivity;
        this.skuId = str;
    }

    /**
     * Implemented as a Runnable so the caller chooses the thread that starts the purchase.
     */
    public void run() {
         if (FNSDK.isSupport("taptap_purchaseDLC")) {
             FNParam fNParam = new FNParam();
             fNParam.put("skuId", this.skuId);
             FNSDK.invoke("taptap_purchaseDLC", fNParam, new PurchaseDlcCallback(this));
         }
    }
}
