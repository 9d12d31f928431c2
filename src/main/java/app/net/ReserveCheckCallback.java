/*
 * Final step of the router chain: receives the outcome of probing the hosts a router returned. On
 * success it resends the original request with its host replaced by the first host that answered,
 * and RetryFallbackCallback reports ROUTER_LAST_URL_SUCCESS or ROUTER_LAST_URL_ERROR and forwards
 * the reply. On failure it reports ROUTER_LIST_ALL_ERROR and answers -1.
 */
package app.net;

class ReserveCheckCallback implements HostManager.HostCallback {
    final RouterRequestCallback parent;

    ReserveCheckCallback(RouterRequestCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onCheck(boolean isSuccess, String goodIP, String repeat, HttpResult httpResult) {
        if (isSuccess) {
            String newUrl = parent.manager.replaceHost(parent.request.host, goodIP);
            ResponseCallback callback = new RetryFallbackCallback(this);
            parent.manager.doRequestWith(newUrl, parent.request, callback);
        } else {
            parent.manager.reportError(HostManager.ROUTER_LIST_ALL_ERROR, httpResult.requestUrl, parent.traceId, httpResult);
            // 测速请求全部失败
            parent.manager.notifyCallback(parent.callback, -1, "test reserve speed err, no invalid reserve url", httpResult);
        }
    }
}
