/*
 * Forwards gift code outcomes to the caller's callback, then mirrors them on the CodeManager
 * dialog while it exists and is showing.
 */
package com.brivino.sdk.code;

import android.view.View;

public final class GiftCodeResultListener implements GiftCodeCallback {
    public final CodeManager manager;

    public final GiftCodeCallback listener;

    public GiftCodeResultListener(CodeManager manager, GiftCodeCallback listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void onFailed(int code, String msg) {
        if (listener != null) {
            listener.onFailed(code, msg);
        }
        if (manager.dialog != null && manager.dialog.isShowing()) {
            manager.dialog.showTip(View.VISIBLE, msg);
        }
    }

    @Override
    public void onSucceed(String giftName) {
        if (listener != null) {
            listener.onSucceed(giftName);
        }
        if (manager.dialog != null && manager.dialog.isShowing()) {
            // Success passes View.INVISIBLE with an empty message and, unlike the activation path,
            // leaves the dialog open.
            manager.dialog.showTip(View.INVISIBLE, "");
        }
    }
}
