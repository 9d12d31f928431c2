/*
 * Callback pair like OnHttpRequestListener that also receives the request URL and parameters.
 */
package com.brivino.sdk.core.http.listener;

import java.util.Map;

public interface OnLogHttpRequestListener {

    public void onResponseSuccess(String url, Map<String, Object> params, String request) throws Exception;

    public void onResponseError(String url, Map<String, Object> params, int code, String msg);
}
