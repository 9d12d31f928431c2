/*
 * Receives the HTTPDNS lookup for one router URL, which HostManager.requestHttpDns starts. A
 * usable IP sends the router request again, this time to that IP with isRouter true. An empty or
 * "0" IP goes straight to the router callback as a failure with flag true, which
 * RouterRequestCallback treats as an HTTPDNS failure before moving to the next router.
 */
package app.net;

/**
 * HTTPDNS reply for one router URL; ip carries the resolved IP.
 */
class HttpDnsCallback implements SdkHost.PairCallback {
    final HostManager manager;
    final String url;
    final String host;
    final HostManager.RouterCallback callback;

    HttpDnsCallback(HostManager manager, String url, String host, HostManager.RouterCallback callback) {
        this.manager = manager;
        this.url = url;
        this.host = host;
        this.callback = callback;
    }

    @Override
    public void onPair(String domain, String ip) {
        if (manager.isEmpty(ip) || ip.equals("0")) {
            // 解析 ip 失败，直接给解析结果返回
            HttpResult result = new HttpResult();
            result.msg = "get httpdns ip err";
            callback.onResult(true, url, result);
        } else {
            manager.requestRouter(true, url, ip, host, callback);
        }
    }
}
