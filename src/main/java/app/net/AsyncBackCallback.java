package app.net;

import app.net.util.DebugLog;

/**
 * Runs the request on the thread given by storage.runInBackground.
 */
class AsyncBackCallback implements SdkHost.DoneCallback {
    final HostManager manager;
    final String url;
    final HttpRequestOptions request;
    final ResponseCallback callback;
    final Requester impl;

    AsyncBackCallback(HostManager m, String s, HttpRequestOptions o, ResponseCallback cb, Requester a) {
        this.manager = m;
        this.url = s;
        this.request = o;
        this.callback = cb;
        this.impl = a;
    }

    @Override
    public void onDone() {
        DebugLog.logInfo("==========onAsyncBack===========");
        manager.doRealRequest(url, request, callback, impl);
    }
}
