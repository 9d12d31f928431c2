/*
 * Adapts OnHttpRequestListener into two simpler hooks, onResult and onError. It checks and logs
 * each body before passing it on. An empty body, or any exception thrown by onResult, is turned
 * into an error with one of two constant codes. Every error is logged before onError runs.
 */
package com.brivino.sdk.core.http.listener;

import android.text.TextUtils;

import com.brivino.sdk.core.constant.CommonConstant;
import com.brivino.sdk.core.util.LogUtils;

public abstract class SimpleHttpRequestListener implements OnHttpRequestListener {

    private static final String TAG = "HttpRequest";
    public static final String ERR_MSG_SERVER_EXCEPTION = "服务端异常";

    public abstract void onResult(String jsonStr) throws Exception;

    public abstract void onError(int code, String msg);

    @Override
    public void onResponseSuccess(String json) throws Exception {
        try {
            // Covers both null and "". Such a body becomes an error with GTS_CODE_HTTP_OK_JSON,
            // and onResult is skipped.
            if (TextUtils.isEmpty(json)) {
                onResponseError(CommonConstant.GTS_CODE_HTTP_OK_JSON, ERR_MSG_SERVER_EXCEPTION);
                return;
            }
            LogUtils.i(TAG, "响应数据：" + json);
            onResult(json);
        } catch (Exception e) {
            onResponseError(CommonConstant.GTS_CODE_HTTP_OK_LOGIC, e.getMessage());
        }
    }

    @Override
    public void onResponseError(int code, String msg) {
        LogUtils.e(TAG, errorTextFormat(code, msg));
        onError(code, msg);
    }

    private String errorTextFormat(int code, String msg) {
        StringBuilder builder = new StringBuilder();
        builder.append("请求错误：");
        builder.append("code = ");
        builder.append(code);
        builder.append(", message = ");
        builder.append(msg);
        return builder.toString();
    }
}
