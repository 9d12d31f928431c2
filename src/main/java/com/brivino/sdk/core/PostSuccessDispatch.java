/*
 * Main-thread Runnable that gives the POST response body, already read as a string by
 * PostListenerAdapter, to the adapter's wrapped listener.
 */
package com.brivino.sdk.core;

import com.brivino.sdk.core.util.LogUtils;

public final class PostSuccessDispatch implements Runnable {
    public final PostListenerAdapter adapter;
    public final String message;

    public PostSuccessDispatch(PostListenerAdapter postListenerAdapter, String responseMessage) {
        this.adapter = postListenerAdapter;
        this.message = responseMessage;
    }

    @Override
    public void run() {
        if (this.adapter.listener != null) {
            try {
                // Exceptions from the listener's handler are logged and do not propagate out of
                // run().
                this.adapter.listener.onResponseSuccess(this.message);
            } catch (Exception e) {
                LogUtils.e(HttpDefaultManager.TAG, "e = " + e.getMessage());
            }

        }

    }
}
