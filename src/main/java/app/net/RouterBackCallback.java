package app.net;

/**
 * Runs after scheduleRetry's delay and starts routing again at the stored level.
 */
class RouterBackCallback implements SdkHost.BackListener {
    final HostManager manager;
    final int code;
    final String url;
    final HttpRequestOptions request;
    final HostInfo hostInfo;
    final String traceId;
    final ResponseCallback callback;

    RouterBackCallback(HostManager m, int i, String curUrl, HttpRequestOptions req, HostInfo info, String id, ResponseCallback cb) {
        this.manager = m;
        this.code = i;
        this.url = curUrl;
        this.request = req;
        this.hostInfo = info;
        this.traceId = id;
        this.callback = cb;
    }

    @Override
    public void onBack() {
        manager.routeRequest(code, url, request, hostInfo, traceId, callback);
    }
}
