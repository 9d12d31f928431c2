/*
 * Runnable posted to the main thread by PostListenerAdapter.onResponseError, forwarding the status
 * code and message to the adapter's wrapped listener.
 */
package com.brivino.sdk.core;

public final class PostErrorDispatch implements Runnable {
    public final PostListenerAdapter adapter;
    public final int code;
    public final String message;

    public PostErrorDispatch(PostListenerAdapter postListenerAdapter, int responseCode, String errorMessage) {
        this.adapter = postListenerAdapter;
        this.code = responseCode;
        this.message = errorMessage;
    }

    @Override
    public void run() {
        // A null wrapped listener means the error is dropped without any call.
        if (this.adapter.listener != null) {
            this.adapter.listener.onResponseError(this.code, this.message);
        }
    }
}
