/*
 * Defers a send to a background run. HostManager.doRequest creates one of these for async options
 * and passes it to storage.runInBackground. onDone then performs the real send with the URL,
 * options, callback and requester captured when it was built.
 */
package app.net;

import app.net.util.DebugLog;

class AsyncBackCallback implements SdkHost.DoneCallback {
    final HostManager manager;
    final String url;
    final HttpRequestOptions request;
    final ResponseCallback callback;
    final Requester impl;

    AsyncBackCallback(HostManager manager, String url, HttpRequestOptions request, ResponseCallback callback, Requester impl) {
        this.manager = manager;
        this.url = url;
        this.request = request;
        this.callback = callback;
        this.impl = impl;
    }

    @Override
    public void onDone() {
        DebugLog.logInfo("==========onAsyncBack===========");
        manager.doRealRequest(url, request, callback, impl);
    }
}
