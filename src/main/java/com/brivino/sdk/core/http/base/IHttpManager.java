/*
 * Base for HTTP clients built on HttpURLConnection, with GET and POST entry points left to
 * subclasses. The class holds per-instance timeouts that callers adjust through setters.
 * parseBaseResponse is the shared step that turns a connection's status into a listener callback.
 * On a 200 status it hands the raw body stream to the listener. Any other status produces an error
 * callback carrying the status code and the server's reason phrase. Failures inside either
 * callback path are logged, not rethrown, so callers only see exceptions from reading the status
 * itself.
 */
package com.brivino.sdk.core.http.base;

import com.brivino.sdk.core.http.bean.HttpResponse;
import com.brivino.sdk.core.http.listener.OnHttpBaseRequestListener;
import com.brivino.sdk.core.http.listener.OnHttpRequestListener;
import com.brivino.sdk.core.util.LogUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Map;

import org.json.JSONObject;

public abstract class IHttpManager {

    protected final String TAG = getClass().getSimpleName();
    protected static final String HTTP_METHOD_GET = "GET";
    protected static final String HTTP_METHOD_POST = "POST";
    protected static final String CHARSET_UTF8 = "UTF-8";
    protected static final String REQ_PROPERTY_CONNECTION = "Connection";
    protected static final String REQ_VALUE_CONNECTION = "Keep-Alive";

    /**
     * 连接超时
     */
    protected static final int CONNECT_TIMEOUT = 7000;

    /**
     * 数据获取超时
     */
    protected static final int READ_TIMEOUT = 7000;

    /**
     * Starts at the 7000 default and is replaced through setConnectTimeout; HttpLoader forwards
     * only positive values.
     */
    protected int connectTimeout = CONNECT_TIMEOUT;

    protected int readTimeout = READ_TIMEOUT;

    /**
     * Only exactly 200 counts as success, so 201 or 204 take the error path in parseBaseResponse.
     */
    public boolean isOK(int code) {
        return code == 200;
    }

    public abstract HttpURLConnection openURLConnection(String urlStr) throws IOException;

    /**
     * Null-tolerant, so callers can run it in a finally block even when opening the connection
     * failed.
     */
    public void closeConnection(HttpURLConnection connection) {
        if (connection != null) {
            connection.disconnect();
        }
    }

    public abstract void requestGet(String url, Map<String, Object> params, OnHttpRequestListener listener);

    public abstract void requestGet(String url, Map<String, Object> params, Map<String, String> headers, OnHttpRequestListener listener);

    public abstract void requestPost(String url, Map<String, Object> params, OnHttpRequestListener listener);

    public abstract void requestPost(String url, Map<String, Object> params, Map<String, String> headers, OnHttpRequestListener listener);

    public abstract void requestPost(String url, JSONObject jsonParam, OnHttpRequestListener listener);

    public abstract void requestBaseGet(String url, Map<String, Object> params, Map<String, String> headers, OnHttpBaseRequestListener listener);

    public abstract void requestBasePost(String url, Map<String, Object> params, Map<String, String> headers, OnHttpBaseRequestListener listener);

    /**
     * Set the connection timeout
     */
    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    /**
     * Set the read timeout
     */
    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    /**
     * Default callback parsing
     */
    public void parseBaseResponse(HttpURLConnection connection, OnHttpBaseRequestListener listener) throws Exception {
        // An IOException here is not caught and propagates to the caller, since the method
        // declares throws Exception.
        int httpStatus = connection.getResponseCode();
        LogUtils.i(TAG
                , "parseBaseResponse httpStatus = " + httpStatus
        );
        // When the listener is null, neither the body nor the reason phrase is read.
        if (isOK(httpStatus)) {
            if (listener != null) {
                try {
                    // The stream is wrapped unread, so the listener must consume it.
                    // getContentLength returns -1 when the server sends no length.
                    HttpResponse httpResponse = new HttpResponse(connection.getInputStream(), connection.getContentLength());
                    listener.onResponseSuccess(httpResponse);
                } catch (Exception e) {
                    LogUtils.i(TAG
                            , "parseBaseResponse e = " + e.getMessage()
                    );
                }
            }
        } else {
            if (listener != null) {
                try {
                    // Only an IOException from getResponseMessage is caught here. The reason
                    // phrase may be null, and it is passed on as is.
                    String errorMsg = connection.getResponseMessage();
                    listener.onResponseError(httpStatus, errorMsg);
                } catch (IOException e) {
                    LogUtils.e(TAG
                            , "parseBaseResponse e = " + e.getMessage()
                    );
                }
            }
        }
    }
}
