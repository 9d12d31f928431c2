/*
 * Callback pair delivering a string response body or an error code with message.
 */
package com.brivino.sdk.core.http.listener;

public interface OnHttpRequestListener {

    public void onResponseSuccess(String request) throws Exception;

    public void onResponseError(int code, String msg);
}
