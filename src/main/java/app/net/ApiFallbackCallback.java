/*
 * Handles the reply to the BGP-host attempt that HostManager.routeWithCache makes. A usable result
 * is reported as API_BGP_SUCCESS and passed to the caller's callback. Anything else is reported as
 * API_BGP_ERROR, and the same options, host info, trace id and callback are handed to
 * fallbackToRouter, which runs the router level.
 */
package app.net;

import app.net.util.DebugLog;

/**
 * Reply handler of the L1 (BGP host) request, with the trace id passed in by routeWithCache.
 */
class ApiFallbackCallback implements ResponseCallback {
    final HostManager manager;
    final String traceId;
    final ResponseCallback callback;
    final HttpRequestOptions request;
    final HostInfo hostInfo;

    ApiFallbackCallback(HostManager manager, String traceId, ResponseCallback callback, HttpRequestOptions request, HostInfo hostInfo) {
        this.manager = manager;
        this.traceId = traceId;
        this.callback = callback;
        this.request = request;
        this.hostInfo = hostInfo;
    }

    @Override
    public void onResponse(int action, String errMsg, HttpResult result) {
        // onCheckResult treats action 1 and -2 as usable, and for 1 it also caches the host that
        // answered. A -2 therefore takes this branch too, but nothing is cached for it.
        if (manager.onCheckResult(action, result)) {
            // bgp url 请求成功
            manager.reportError(HostManager.API_BGP_SUCCESS, result.requestUrl, traceId, result);
            manager.notifyCallback(callback, action, errMsg, result);
        } else {
            // 请求超时或者其他错误时，执行 router 二级请求
            DebugLog.logInfo("bgp url 的错误日志");
            manager.reportError(HostManager.API_BGP_ERROR, result.requestUrl, traceId, result);
            manager.fallbackToRouter(request, hostInfo, traceId, callback);
        }
    }
}
