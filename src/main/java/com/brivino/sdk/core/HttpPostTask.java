/*
 * Runnable executed on a pool thread for one form POST: it opens the connection through the
 * manager, applies headers, writes the params encoded by UrlUtils.buildParams as the body, and
 * passes the connection to parseBaseResponse with the base listener. Any exception is posted to
 * the main thread as a PostNetworkErrorTask, and the connection goes to closeConnection in the
 * finally block.
 */
package com.brivino.sdk.core;

import com.brivino.sdk.core.http.listener.OnHttpBaseRequestListener;
import com.brivino.sdk.core.util.HandlerUtils;
import com.brivino.sdk.core.util.LogUtils;
import com.brivino.sdk.core.util.UrlUtils;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.Set;

public final class HttpPostTask implements Runnable {
    public final String url;
    public final Map headers;
    public final OnHttpBaseRequestListener listener;
    public final Map params;
    public final HttpDefaultManager manager;


    public HttpPostTask(HttpDefaultManager httpDefaultManager,
                        String url, Map headers, Map params, OnHttpBaseRequestListener onHttpBaseRequestListener) {
        this.manager = httpDefaultManager;
        this.url = url;
        this.headers = headers;
        this.params = params;
        this.listener = onHttpBaseRequestListener;
    }


    @Override
    public void run() {
        HttpURLConnection connection = null;
        try {

            LogUtils.i(HttpDefaultManager.TAG, "requestPost url:" + this.url);
            // Unlike the GET task, params are not added to the URL; they travel only in the body.
            connection = this.manager.openURLConnection(this.url);

            // 请求头
            if (this.headers != null && !this.headers.isEmpty()) {
                Set keys = this.headers.keySet();
                for (Object key : keys) {
                    LogUtils.i(HttpDefaultManager.TAG, "param key:" + key + ",value:" + (String) this.headers.get(key));
                    connection.setRequestProperty(
                            (String) key, (String) this.headers.get(key)
                    );
                }
            }

            connection.setRequestMethod("POST");
            connection.setDoInput(true);
            // getOutputStream below throws ProtocolException unless doOutput is set first.
            connection.setDoOutput(true);

            // 写入body
            String requestBody = UrlUtils.buildParams(this.params);
            // Requesting the output stream connects implicitly, so no explicit connect() call is
            // needed here.
            DataOutputStream dataOutputStream = new DataOutputStream(connection.getOutputStream());
            // getBytes() encodes the body with the platform default charset.
            dataOutputStream.write(requestBody.getBytes());
            dataOutputStream.flush();
            // The body stream is closed before the response is read, which completes the request
            // body.
            dataOutputStream.close();

            this.manager.parseBaseResponse(connection, this.listener);
        } catch (Exception e) {
            // 切换到主线程 回调
            HandlerUtils.runOnMainThread(new PostNetworkErrorTask(this, e));
        } finally {
            this.manager.closeConnection(connection);
        }
    }
}
