/*
 * Drives one step of tryRouterAt's walk over router URLs. A failed attempt is reported, then
 * either retried against the same router by HTTPDNS, with this object as the callback again, or
 * followed by the next router. A parsed reply is reported, then its hosts are probed through
 * ReserveCheckCallback, or an empty list is recorded and ends the chain.
 */
package app.net;

import java.util.List;

/**
 * Handles one router URL at position index of one request chain (traceId).
 */
class RouterRequestCallback implements HostManager.RouterCallback {
    final HostManager manager;
    final String traceId;
    final HttpRequestOptions request;
    final ResponseCallback callback;
    final String host;
    final int index;
    final List routers;

    RouterRequestCallback(HostManager manager, String traceId, HttpRequestOptions request, ResponseCallback callback, String host, int index, List routers) {
        this.manager = manager;
        this.traceId = traceId;
        this.request = request;
        this.callback = callback;
        this.host = host;
        this.index = index;
        this.routers = routers;
    }

    @Override
    public void onResult(boolean flag, String routerUrl, HttpResult result) {
        // flag is the isRouter value that RouterResponseCallback passes back: true after an
        // HTTPDNS attempt.
        int errorLevel = flag ? HostManager.ROUTER_HTTPDNS_ERROR : HostManager.ROUTER_ERROR;
        manager.reportError(errorLevel, result.requestUrl, traceId, result);
        // Each router is tried at most twice: once directly, and, when reportEnabled is set, once
        // more by HTTPDNS. The second failure arrives with flag true and moves on to index + 1.
        if (flag || !request.reportEnabled) {
            manager.tryRouterAt(index + 1, host, routers, request, traceId, callback);
        } else {
            // 通过 httpdns 解析的 ip 重新请求 router
            manager.requestHttpDns(routerUrl, host, this);
        }
    }

    @Override
    public void onRouterList(boolean isSuccess, String rawUrl, List<String> bgpList, HttpResult httpResult) {
        final int errorLevel = isSuccess ? HostManager.ROUTER_HTTPDNS_SUCCESS : HostManager.ROUTER_SUCCESS;
        manager.reportError(errorLevel, httpResult.requestUrl, traceId, httpResult);
        // The probe round's first answering host becomes the target of the final resend.
        if (bgpList != null && bgpList.size() > 0) {
            manager.probeDomains(bgpList, traceId, new ReserveCheckCallback(this));
        } else {
            // bgpList 为 null
            manager.reportError(HostManager.ROUTER_BACK_NULL, httpResult.requestUrl, traceId, httpResult);
            // Records the empty list under the main host, so tryRouterAt skips every router of
            // that host for the next 3 hours.
            manager.saveRouterTimestamp(host);
            manager.notifyCallback(callback, -1, "router back list is null", new HttpResult());
        }
    }
}
