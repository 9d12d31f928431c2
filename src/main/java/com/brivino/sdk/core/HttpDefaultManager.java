/*
 * Implements IHttpManager on HttpURLConnection: every request method wraps its work in a task
 * Runnable and hands it to ThreadPoolUtils, so the call returns at once and the network work runs
 * on a pool thread. Form GET and POST go through HttpGetTask or HttpPostTask and report to a base
 * listener; the plain-listener overloads first wrap the caller's listener in GetListenerAdapter or
 * PostListenerAdapter. JSON POST uses JsonPostTask and parseResponse instead. The timeouts, status
 * check and close step come from the inherited members.
 */
package com.brivino.sdk.core;

import com.brivino.sdk.core.http.base.IHttpManager;
import com.brivino.sdk.core.http.listener.OnHttpBaseRequestListener;
import com.brivino.sdk.core.http.listener.OnHttpRequestListener;
import com.brivino.sdk.core.util.HandlerUtils;
import com.brivino.sdk.core.util.StringUtils;
import com.brivino.sdk.core.util.ThreadPoolUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

public final class HttpDefaultManager extends IHttpManager {
    /**
     * Log tag shared by the tasks, adapters and dispatch classes in this package.
     */
    public static final String TAG = "HttpDefaultManager";

    public static final HttpDefaultManager instance = new HttpDefaultManager();

    public static HttpDefaultManager getInstance() {
        return instance;
    }

    @Override
    public HttpURLConnection openURLConnection(String url) throws IOException {

        // Opening the connection does not contact the server yet; the tasks set the method and
        // headers afterwards and then connect or request the output stream.
        URL mURL = new URL(url);
        // HTTPS 连接使用系统默认的证书校验与主机名校验
        HttpURLConnection httpURLConnection = (HttpURLConnection) mURL.openConnection();

        // Copies the process-wide static follow-redirects setting onto this one connection.
        boolean redirect = HttpURLConnection.getFollowRedirects();
        httpURLConnection.setInstanceFollowRedirects(redirect);
        httpURLConnection.setConnectTimeout(this.connectTimeout);
        httpURLConnection.setReadTimeout(this.readTimeout);
        httpURLConnection.setRequestProperty("Connection", "Keep-Alive");

        // 禁用缓存
        httpURLConnection.setUseCaches(false);

        return httpURLConnection;
    }

    @Override
    public void requestGet(String url, Map params, OnHttpRequestListener onHttpRequestListener) {
        // Passing null headers is allowed, since HttpGetTask skips header setup when headers is
        // null.
        requestGet(url, params, null, onHttpRequestListener);
    }

    @Override
    public void requestGet(String url, Map params, Map headers, OnHttpRequestListener onHttpRequestListener) {
        GetListenerAdapter adapter = new GetListenerAdapter(onHttpRequestListener);
        ThreadPoolUtils.execute(new HttpGetTask(this, url, params, headers, adapter));
    }

    @Override
    public void requestBaseGet(String url, Map params, Map headers, OnHttpBaseRequestListener onHttpBaseRequestListener) {
        ThreadPoolUtils.execute(new HttpGetTask(this, url, params, headers, onHttpBaseRequestListener));
    }

    @Override
    public void requestPost(String url, Map params, OnHttpRequestListener onHttpRequestListener) {
        requestPost(url, params, null, onHttpRequestListener);
    }

    @Override
    public void requestPost(String url, Map params, Map headers, OnHttpRequestListener onHttpRequestListener) {
        PostListenerAdapter adapter = new PostListenerAdapter(onHttpRequestListener);
        // The task constructor takes headers before params, the reverse of this method's parameter
        // order.
        ThreadPoolUtils.execute(new HttpPostTask(this, url, headers, params, adapter));
    }

    @Override
    public void requestPost(String url, JSONObject body, OnHttpRequestListener onHttpRequestListener) {
        ThreadPoolUtils.execute(new JsonPostTask(this, url, body, onHttpRequestListener));
    }

    @Override
    public void requestBasePost(String url, Map params, Map headers, OnHttpBaseRequestListener onHttpRequestListener) {
        // The caller's base listener is given to the task directly, with no adapter reading the
        // body in between.
        ThreadPoolUtils.execute(new HttpPostTask(this, url, headers, params, onHttpRequestListener));
    }

    /**
     * Called on the pool thread by JsonPostTask. An accepted status has its body read there and
     * posted as a SuccessDispatch; any other status posts an ErrorDispatch carrying the code and
     * the connection, so its message is read later on the main thread.
     */
    public static void parseResponse(HttpDefaultManager manager, HttpURLConnection httpURLConnection, OnHttpRequestListener listener) throws IOException {
        int responseCode = httpURLConnection.getResponseCode();

        if (manager.isOK(responseCode)) {
            InputStream inputStream = httpURLConnection.getInputStream();
            String responseMessage = StringUtils.streamToString(inputStream);
            HandlerUtils.runOnMainThread(new SuccessDispatch(listener, responseMessage));
        } else {
            HandlerUtils.runOnMainThread(new ErrorDispatch(listener, responseCode, httpURLConnection));
        }
    }
}
