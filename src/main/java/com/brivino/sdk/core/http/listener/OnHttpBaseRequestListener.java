/*
 * Callback pair for requests whose success result is the raw HttpResponse stream rather than a
 * string.
 */
package com.brivino.sdk.core.http.listener;

import com.brivino.sdk.core.http.bean.HttpResponse;

public interface OnHttpBaseRequestListener {

    public void onResponseSuccess(HttpResponse httpResponse) throws Exception;

    public void onResponseError(int code, String msg);
}
