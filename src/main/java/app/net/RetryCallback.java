/*
 * Decides what happens after one attempt. A usable result goes straight to the caller. An unusable
 * one is rerouted when the pipeline is online, retried while attempts remain, or else reported and
 * passed on.
 */
package app.net;

class RetryCallback implements ResponseCallback {
    final HostManager pipeline;
    final ResponseCallback callback;
    final int retryCount;
    final HttpRequestOptions request;
    final String url;
    final HostInfo job;
    final String requestId;

    RetryCallback(HostManager pipeline, ResponseCallback callback, int retryCount, HttpRequestOptions request,
                  String url, HostInfo job, String requestId) {
        this.pipeline = pipeline;
        this.callback = callback;
        this.retryCount = retryCount;
        this.request = request;
        this.url = url;
        this.job = job;
        this.requestId = requestId;
    }

    @Override
    public void onResponse(int errorType, String msg, HttpResult result) {
        boolean unusable = !pipeline.onCheckResult(errorType, result);
        if (unusable) {
            // The online branch returns without checking the retry count; ForwardCallback decides
            // what the caller finally sees.
            if (pipeline.isOnline()) {
                pipeline.reportError(HostManager.API_ERROR, result.requestUrl, requestId, result);
                pipeline.applyHostInfo(pipeline.storage.getHostInfo(result.rawUrl));
                pipeline.routeWithCache(request, job, requestId, new ForwardCallback(RetryCallback.this, result));
                return;
            }
            // With request.retryCount 2 and a starting count of 0, attempts 0, 1 and 2 run, and
            // then ERROR_L0T3 is reported and the last failure is delivered below.
            if (retryCount < request.retryCount) {
                pipeline.scheduleRetry(retryCount + 1, url, request, job, requestId, callback);
                return;
            }
            pipeline.reportError(HostManager.ERROR_L0T3, result.requestUrl, requestId, result);
        }
        pipeline.notifyCallback(callback, errorType, msg, result);
    }
}
