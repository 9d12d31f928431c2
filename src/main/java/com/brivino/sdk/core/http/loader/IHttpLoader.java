package com.brivino.sdk.core.http.loader;

import com.brivino.sdk.core.http.listener.OnHttpRequestListener;

import java.util.Map;

import org.json.JSONObject;

/**
 * Requests take paths relative to getCurrentHost(), which can change after a failed request.
 * Timeout values must be positive to take effect. Callbacks come from the underlying manager, and
 * listeners may be null.
 */
public interface IHttpLoader {

    /**
     * Get请求
     * @param requestPath 请求路径
     * @param params 参数
     */
    void requestGet(String requestPath, Map<String, Object> params, OnHttpRequestListener responseListener);

    /**
     * Get请求
     * @param requestPath 请求路径
     * @param params 参数
     * @param headers 头部
     */
    void requestGet(String requestPath, Map<String, Object> params, Map<String, String> headers, OnHttpRequestListener responseListener);

    /**
     * Post请求
     * @param requestPath 请求路径
     * @param params 参数
     */
    void requestPost(String requestPath, Map<String, Object> params, OnHttpRequestListener responseListener);

    /**
     * Post请求
     * @param requestPath 请求路径
     * @param params 参数
     * @param headers 头部
     */
    void requestPost(String requestPath, Map<String, Object> params, Map<String, String> headers, OnHttpRequestListener responseListener);

    /**
     * Post请求
     * @param requestPath 请求路径
     * @param jsonParam Json对象
     */
    void requestPost(String requestPath, JSONObject jsonParam, OnHttpRequestListener responseListener);

    /**
     * 设置连接超时时间
     * @param connectTimeout 连接超时时间
     */
    void setConnectTimeout(int connectTimeout);

    /**
     * 设置请求时间
     * @param readTimeout 请求超时时间
     */
    void setReadTimeout(int readTimeout);

    /**
     * 获得当前主机Host
     * @return 当前主机Host
     */
    String getCurrentHost();
}
