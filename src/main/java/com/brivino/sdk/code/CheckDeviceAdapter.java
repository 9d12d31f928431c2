/*
 * Adapts the internal CodeActivationCallback to the public GtsActivationCodeListener for
 * GtsCode.checkDevice, forwarding success and failure code and message unchanged; with a null
 * listener every result is dropped.
 */
package com.brivino.sdk.code;

import com.brivino.sdk.code.listener.GtsActivationCodeListener;

/**
 * 参数格式转换器
 */
public final class CheckDeviceAdapter implements CodeActivationCallback {

    public final GtsActivationCodeListener listener;

    public CheckDeviceAdapter(GtsActivationCodeListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onFailed(int code, String msg) {
        if (listener != null) {
            listener.onFailed(code, msg);
        }
    }

    @Override
    public final void onSucceed() {
        if (listener != null) {
            listener.onSucceed();
        }
    }
}
