/*
 * Handles the reply of the activation switch check and keeps the last successful reply in
 * preferences, so a failed request can fall back to it. Either text is parsed by
 * CodeModel.notifyOfflineResult and handed to the wrapped listener.
 */
package com.brivino.sdk.code;

import android.text.TextUtils;

import com.brivino.sdk.core.http.listener.SimpleHttpRequestListener;
import com.brivino.sdk.core.mvp.interfaces.OnRequestListener;
import com.brivino.sdk.core.util.PreferencesUtils;

@SuppressWarnings("rawtypes")
public final class ActivationSwitchListener extends SimpleHttpRequestListener {
    public final OnRequestListener listener;
    public final CodeModel model;

    public ActivationSwitchListener(CodeModel model, SwitchResultListener listener) {
        this.model = model;
        this.listener = listener;
    }

    @Override
    public void onResult(String response) {
        // The reply is saved before parsing, so even a body that later fails to parse becomes the
        // cached fallback.
        PreferencesUtils.saveOfflineActivationCodeCheck(response);
        CodeModel.notifyOfflineResult(model, response, listener);
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        String offlineData = PreferencesUtils.getOfflineActivationCodeCheck();
        // Without a cached reply, the network error passes through unchanged.
        if (TextUtils.isEmpty(offlineData)) {
            // no offline data
            if (listener != null) {
                listener.loadFailure(errorCode, errorMsg);
            }
        } else {
            CodeModel.notifyOfflineResult(model, offlineData, listener);
        }
    }
}
