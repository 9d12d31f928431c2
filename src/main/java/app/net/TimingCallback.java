/*
 * Wraps a caller's callback for one attempt. It stamps the milliseconds elapsed since startTime
 * into the result, fills requestUrl and rawUrl from the attempt when the requester left them
 * empty, and passes everything to pipeline.notifyCallback.
 */
package app.net;

class TimingCallback implements ResponseCallback {
    final HostManager pipeline;
    final long startTime;
    final String url;
    final HttpRequestOptions request;
    final ResponseCallback callback;

    TimingCallback(HostManager pipeline, long startTime, String url, HttpRequestOptions request, ResponseCallback callback) {
        this.pipeline = pipeline;
        this.startTime = startTime;
        this.url = url;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void onResponse(int errorType, String msg, HttpResult result) {
        // A null result is replaced so the timing can still be recorded; for example, a startTime
        // of 1000 and arrival at 1350 give a time of 350.
        if (result == null) {
            result = new HttpResult();
        }
        // 请求时间
        result.time = System.currentTimeMillis() - startTime;
        if (pipeline.isEmpty(result.requestUrl)) {
            result.requestUrl = url;
        }
        if (pipeline.isEmpty(result.rawUrl)) {
            result.rawUrl = request.host;
        }
        pipeline.notifyCallback(callback, errorType, msg, result);
    }
}
