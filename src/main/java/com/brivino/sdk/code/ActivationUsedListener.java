/*
 * Parses the reply to marking an activation code used into a SimpleBean and passes it on. On code
 * 1000 it also rewrites the cached switch reply to code 113, which a later offline check sends
 * through SwitchResultListener as onSwitchResult(true).
 */
package com.brivino.sdk.code;

import android.text.TextUtils;

import com.brivino.sdk.core.bean.SimpleBean;
import com.brivino.sdk.core.http.listener.SimpleHttpRequestListener;
import com.brivino.sdk.core.mvp.interfaces.OnRequestListener;
import com.brivino.sdk.core.util.PreferencesUtils;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class ActivationUsedListener extends SimpleHttpRequestListener {
    public final OnRequestListener listener;

    public ActivationUsedListener(ActivationUsedResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(String response) {
        // Nothing is parsed or cached when the listener is null.
        if (listener != null) {
            SimpleBean result = new SimpleBean();
            try {
                result.parse(new JSONObject(response));
                int code = result.getCode();
                if (code == 1000) {
                    // mark as used if offline data exists
                    String offlineData = PreferencesUtils.getOfflineActivationCodeCheck();
                    if (!TextUtils.isEmpty(offlineData)) {
                        JSONObject offlineJson = new JSONObject(offlineData);
                        // Only the code field of the cached JSON is overwritten and its other
                        // fields are kept. If the cached text is not valid JSON, the exception
                        // lands in the catch below and the listener gets a failure instead of the
                        // bean.
                        offlineJson.put("code", 113);
                        PreferencesUtils.saveOfflineActivationCodeCheck(offlineJson.toString());
                    }
                }
                listener.loadSuccess(result);
            } catch (JSONException e) {
                // Any parse failure, of the reply or of the cache, becomes 110003 with an empty
                // message, as in CodeModel.notifyOfflineResult.
                listener.loadFailure(110003, "");
            }
        }
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        if (listener != null) {
            listener.loadFailure(errorCode, errorMsg);
        }
    }
}
