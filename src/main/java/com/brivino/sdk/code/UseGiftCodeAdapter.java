/*
 * Adapts GiftCodeCallback to the public GtsGiftCodeListener for GtsCode.useGiftCode, forwarding
 * the success message and failure unchanged; a null listener drops results.
 */
package com.brivino.sdk.code;

import com.brivino.sdk.code.listener.GtsGiftCodeListener;

/**
 * 参数格式转换器
 */
public final class UseGiftCodeAdapter implements GiftCodeCallback {

    public final GtsGiftCodeListener listener;

    public UseGiftCodeAdapter(GtsGiftCodeListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onFailed(int code, String msg) {
        if (listener != null) {
            listener.onFailed(code, msg);
        }
    }

    @Override
    public final void onSucceed(String msg) {
        if (listener != null) {
            listener.onSucceed(msg);
        }
    }
}
