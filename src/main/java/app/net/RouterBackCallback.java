/*
 * Delayed retry created by HostManager.scheduleRetry. When storage.scheduleBack fires onBack, it
 * sends the request again through routeRequest with the same level, URL, host info, trace id and
 * callback, so the retry stays part of the same chain.
 */
package app.net;

class RouterBackCallback implements SdkHost.BackListener {
    final HostManager manager;
    final int code;
    final String url;
    final HttpRequestOptions request;
    final HostInfo hostInfo;
    final String traceId;
    final ResponseCallback callback;

    RouterBackCallback(HostManager manager, int code, String url, HttpRequestOptions request, HostInfo hostInfo, String traceId, ResponseCallback callback) {
        this.manager = manager;
        this.code = code;
        this.url = url;
        this.request = request;
        this.hostInfo = hostInfo;
        this.traceId = traceId;
        this.callback = callback;
    }

    @Override
    public void onBack() {
        manager.routeRequest(code, url, request, hostInfo, traceId, callback);
    }
}
