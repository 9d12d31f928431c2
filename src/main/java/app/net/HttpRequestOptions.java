/*
 * Carries per-request settings: target host, HTTP method, timeouts in milliseconds, retry count
 * and interval, feature flags, and four maps for headers, attributes, params and extras. The flags
 * and timeouts are package-private fields with defaults, while host, method, async and attributes
 * also have chained setters that return this. getHeaders and getParams hand back the live maps, so
 * callers add entries by mutating them.
 */
package app.net;

import java.util.HashMap;
import java.util.Map;

public class HttpRequestOptions {

    String host;

    //请求重试次数，默认3次
    int retryCount = 3;
    //请求重试间隔毫秒数，默认3秒
    long intervalMillis = 3000L;
    //请求本地缓存,默认启用
    boolean cacheEnabled = true;
    //是否使用HttpDns,默认开启
    boolean httpDnsEnabled = true;
    //具备失败降级功能，默认启用
    boolean fallbackEnabled = true;
    //是否上报功能
    boolean reportEnabled = true;
    //是否异步请求
    boolean async = true;

    Map<String, String> headers = new HashMap<>();
    Map<String, Object> attributes = new HashMap<>();
    public Map<String, String> params = new HashMap<>();
    public Map<String, String> extras = new HashMap<>();

    String method = "GET";

    //连接超时ms
    int connectTimeout = 5000;
    //读取超时ms
    int readTimeout = 5000;

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public String getMethod() {
        return method;
    }

    public Object getAttribute(String key) {
        return attributes.get(key);
    }

    /**
     * Uses containsKey, so a key explicitly mapped to null returns null rather than def; e.g.
     * putAttribute("k", null) then getAttributeOrDefault("k", 5) gives null.
     */
    public Object getAttributeOrDefault(String key, Object def) {
        if (attributes.containsKey(key)) {
            return attributes.get(key);
        }
        return def;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public String getHost() {
        return host;
    }

    public HttpRequestOptions setAsync(boolean asyncRequest) {
        this.async = asyncRequest;
        return this;
    }

    public HttpRequestOptions setMethod(String method) {
        this.method = method;
        return this;
    }

    public HttpRequestOptions putAttribute(String key, Object object) {
        this.attributes.put(key, object);
        return this;
    }

    public HttpRequestOptions setHost(String host) {
        this.host = host;
        return this;
    }
}
