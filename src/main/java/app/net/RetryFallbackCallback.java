package app.net;

/**
 * Reply handler of the API request sent to the host that passed the probe.
 */
class RetryFallbackCallback implements ResponseCallback {
    final ReserveCheckCallback parent;

    RetryFallbackCallback(ReserveCheckCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onResponse(int action, String errMsg, HttpResult result) {
        int errorType;
        // Reaches the manager through the chain ReserveCheckCallback then RouterRequestCallback;
        // parent.parent.traceId holds the trace id.
        if (parent.parent.manager.onCheckResult(action, result)) {
            // 请求结果可用则上报成功，否则上报失败
            errorType = HostManager.ROUTER_LAST_URL_SUCCESS;
        } else {
            errorType = HostManager.ROUTER_LAST_URL_ERROR;
        }
        // 上报使用 router 列表域名请求 api 的结果
        parent.parent.manager.reportError(errorType, result.requestUrl, parent.parent.traceId, result);
        parent.parent.manager.notifyCallback(parent.parent.callback, action, errMsg, result);
    }
}
