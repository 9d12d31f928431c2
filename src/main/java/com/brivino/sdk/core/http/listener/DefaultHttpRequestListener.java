/*
 * Fallback listener that only writes successful bodies and errors to the info log, taking no other
 * action.
 */
package com.brivino.sdk.core.http.listener;

import com.brivino.sdk.core.util.LogUtils;

public class DefaultHttpRequestListener extends SimpleHttpRequestListener {

    private static final String TAG = "DefaultHttpRequestListener";

    /**
     * Reached through SimpleHttpRequestListener.onResponseError after the error log line.
     */
    @Override
    public void onError(int code, String message) {
        LogUtils.i(TAG
                , "code = " + code + ", message" + message
        );
    }

    @Override
    public void onResult(String resultJson) throws Exception {
        LogUtils.i(TAG
                , "response = " + resultJson
        );
    }
}
