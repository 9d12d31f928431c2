/*
 * Runnable executed on a pool thread for one POST whose body is a JSONObject: it opens a
 * connection through the manager, writes the JSON text, and lets HttpDefaultManager.parseResponse
 * post a success or error dispatch for the caller's listener. Exceptions are posted to the main
 * thread as a JsonPostNetworkErrorTask, and the connection goes to closeConnection in the finally
 * block.
 */
package com.brivino.sdk.core;

import com.brivino.sdk.core.http.listener.OnHttpRequestListener;
import com.brivino.sdk.core.util.HandlerUtils;
import com.brivino.sdk.core.util.LogUtils;

import java.io.PrintWriter;
import java.net.HttpURLConnection;

import org.json.JSONObject;

public final class JsonPostTask implements Runnable {

    public final HttpDefaultManager manager;
    public final String url;
    public final JSONObject body;
    public final OnHttpRequestListener listener;


    public JsonPostTask(HttpDefaultManager manager, String url, JSONObject body, OnHttpRequestListener onHttpRequestListener) {
        this.manager = manager;
        this.url = url;
        this.body = body;
        this.listener = onHttpRequestListener;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        try {
            LogUtils.i(HttpDefaultManager.TAG, "requestPost url:" + this.url);

            connection = this.manager.openURLConnection(this.url);

            connection.setRequestMethod("POST");
            connection.setDoInput(true);
            connection.setDoOutput(true);

            // A PrintWriter over the raw stream encodes with the platform default charset;
            // requesting the output stream also connects, so no connect() call is needed.
            PrintWriter printWriter = new PrintWriter(connection.getOutputStream());
            printWriter.write(this.body.toString());
            // The flush pushes the buffered JSON text out before parseResponse asks for the
            // response code.
            printWriter.flush();

            HttpDefaultManager.parseResponse(this.manager, connection, this.listener);

            printWriter.close();
        } catch (Exception e) {
            // 切换到主线程 回调
            HandlerUtils.runOnMainThread(new JsonPostNetworkErrorTask(this, e));
        } finally {
            this.manager.closeConnection(connection);
        }
    }
}
