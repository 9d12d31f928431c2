/*
 * Runnable posted to the main thread by GetListenerAdapter.onResponseError that passes the status
 * code and message on to the adapter's wrapped listener.
 */
package com.brivino.sdk.core;

public final class GetErrorDispatch implements Runnable {
    public final GetListenerAdapter getListenerAdapter;
    public final int code;
    public final String message;

    public GetErrorDispatch(GetListenerAdapter getListenerAdapter, int code, String errorMessage) {
        this.getListenerAdapter = getListenerAdapter;
        this.code = code;
        this.message = errorMessage;
    }

    @Override
    public void run() {
        // The listener is read through the adapter, so a null wrapped listener drops the error
        // without any call.
        if (this.getListenerAdapter.listener != null) {
            this.getListenerAdapter.listener.onResponseError(this.code, this.message);
        }
    }
}
