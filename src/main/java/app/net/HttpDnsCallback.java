package app.net;

/**
 * HTTPDNS reply for one router URL; message carries the resolved IP.
 */
class HttpDnsCallback implements SdkHost.PairCallback {
    final HostManager manager;
    final String url;
    final String host;
    final HostManager.RouterCallback callback;

    HttpDnsCallback(HostManager m, String url, String host, HostManager.RouterCallback cb) {
        this.manager = m;
        this.url = url;
        this.host = host;
        this.callback = cb;
    }

    @Override
    public void onPair(String val, String message) {
        // Failure goes to onResult with true, so the caller moves on to the next router and does
        // not retry HTTPDNS.
        if (manager.isEmpty(message) || message.equals("0")) {
            // 解析 ip 失败，直接给解析结果返回
            HttpResult result = new HttpResult();
            result.msg = "get httpdns ip err";
            callback.onResult(true, url, result);
        } else {
            manager.requestRouter(true, url, message, host, callback);
        }
    }
}
