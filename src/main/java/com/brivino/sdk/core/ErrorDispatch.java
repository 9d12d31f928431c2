/*
 * Main-thread Runnable that reports a non-OK HTTP status to an OnHttpRequestListener;
 * HttpDefaultManager.parseResponse posts it with the status code and the connection itself.
 */
package com.brivino.sdk.core;

import com.brivino.sdk.core.http.listener.OnHttpRequestListener;

import java.io.IOException;
import java.net.HttpURLConnection;

public final class ErrorDispatch implements Runnable {
    public final OnHttpRequestListener listener;
    public final int code;
    public final HttpURLConnection connection;

    public ErrorDispatch(OnHttpRequestListener onHttpRequestListener, int code, HttpURLConnection httpURLConnection) {
        this.listener = onHttpRequestListener;
        this.code = code;
        this.connection = httpURLConnection;
    }

    @Override
    public void run() {
        if (this.listener != null) {
            try {
                // The status message is read from the connection only now, on the thread running
                // this; if that read throws IOException the listener gets no callback at all.
                this.listener.onResponseError(this.code, this.connection.getResponseMessage());
            } catch (IOException ignored) {
            }

        }

    }
}
