/*
 * Main-thread Runnable posted by HttpDefaultManager.parseResponse that passes the response string
 * straight to a listener.
 */
package com.brivino.sdk.core;

import com.brivino.sdk.core.http.listener.OnHttpRequestListener;

public final class SuccessDispatch implements Runnable {
    public final OnHttpRequestListener listener;
    public final String message;

    public SuccessDispatch(OnHttpRequestListener onHttpRequestListener, String message) {
        this.listener = onHttpRequestListener;
        this.message = message;
    }

    @Override
    public void run() {
        if (this.listener != null) {
            try {
                // Exceptions thrown by the listener are discarded without logging, unlike in the
                // GET and POST success dispatch classes.
                this.listener.onResponseSuccess(this.message);
            } catch (Exception ignored) {
            }

        }

    }
}
