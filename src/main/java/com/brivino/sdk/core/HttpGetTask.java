/*
 * Runnable executed on a pool thread for one GET request: it appends params to the URL, opens a
 * connection through the manager, applies headers, connects and hands the connection to the
 * manager's parseBaseResponse with the base listener. Any exception, from building the URL to
 * parsing, is posted to the main thread as a GetNetworkErrorTask.
 */
package com.brivino.sdk.core;

import com.brivino.sdk.core.http.listener.OnHttpBaseRequestListener;
import com.brivino.sdk.core.util.HandlerUtils;
import com.brivino.sdk.core.util.LogUtils;
import com.brivino.sdk.core.util.UrlUtils;

import java.net.HttpURLConnection;
import java.util.Map;
import java.util.Set;

public final class HttpGetTask implements Runnable {

    public final String url;
    public final Map params;
    public final Map headers;
    public final OnHttpBaseRequestListener listener;
    public final HttpDefaultManager manager;

    public HttpGetTask(HttpDefaultManager manager, String url, Map params, Map headers, OnHttpBaseRequestListener onHttpRequestListener) {
        this.manager = manager;
        this.url = url;
        this.params = params;
        this.headers = headers;
        this.listener = onHttpRequestListener;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        try {
            String url = UrlUtils.getUrl(this.url, this.params);

            LogUtils.i(HttpDefaultManager.TAG, "requestGet url:" + url);

            connection = this.manager.openURLConnection(url);

            // 请求头
            if (this.headers != null && !this.headers.isEmpty()) {
                // Keys and values are cast to String, so a non-String entry throws
                // ClassCastException, which the catch reports with the non-network error code.
                Set keys = this.headers.keySet();

                for (Object key : keys) {
                    connection.setRequestProperty(
                            (String) key, (String) this.headers.get(key)
                    );
                }
            }

            connection.setRequestMethod("GET");

            connection.connect();

            this.manager.parseBaseResponse(connection, this.listener);

        } catch (Exception e) {
            // 切换到主线程 回调
            HandlerUtils.runOnMainThread(new GetNetworkErrorTask(this, e));
        } finally {
            // Runs after both success and failure; connection is still null if the failure
            // happened before openURLConnection returned.
            this.manager.closeConnection(connection);
        }
    }
}
