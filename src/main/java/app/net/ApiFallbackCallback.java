package app.net;

import app.net.util.DebugLog;

/**
 * Reply handler of the L1 (BGP host) request. The url field holds the trace id passed in by
 * routeWithCache.
 */
class ApiFallbackCallback implements ResponseCallback {
    final HostManager manager;
    final String url;
    final ResponseCallback callback;
    final HttpRequestOptions request;
    final HostInfo hostInfo;

    ApiFallbackCallback(HostManager m, String url, ResponseCallback cb, HttpRequestOptions r, HostInfo hostInfo) {
        this.manager = m;
        this.url = url;
        this.callback = cb;
        this.request = r;
        this.hostInfo = hostInfo;
    }

    @Override
    public void onResponse(int action, String errMsg, HttpResult result) {
        if (manager.onCheckResult(action, result)) {
            // bgp url 请求成功
            manager.reportError(HostManager.API_BGP_SUCCESS, result.requestUrl, url, result);
            manager.notifyCallback(callback, action, errMsg, result);
        } else {
            // 请求超时或者其他错误时，执行 router 二级请求
            DebugLog.logInfo("bgp url 的错误日志");
            manager.reportError(HostManager.API_BGP_ERROR, result.requestUrl, url, result);
            // A failure moves on to L2 with the same trace id and callback.
            manager.fallbackToRouter(request, hostInfo, url, callback);
        }
    }
}
