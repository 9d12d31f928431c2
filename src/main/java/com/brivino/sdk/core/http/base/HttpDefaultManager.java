/*
 * Performs HTTP GET and POST requests with HttpURLConnection on a thread pool and reports results
 * to listeners on the main thread. The public requestGet and requestPost overloads funnel into the
 * base methods, which build the URL or body, open a connection through openURLConnection and hand
 * it to the inherited parseBaseResponse; the internal wrappers then read the body into a string
 * before posting to the main thread. The JSON post skips that layer and uses parseResponse
 * directly. One shared instance is reached through getManager, and each request closes its
 * connection in a finally block.
 */
package com.brivino.sdk.core.http.base;

import com.brivino.sdk.core.constant.CommonConstant;
import com.brivino.sdk.core.http.bean.HttpResponse;
import com.brivino.sdk.core.http.listener.OnHttpBaseRequestListener;
import com.brivino.sdk.core.http.listener.OnHttpRequestListener;
import com.brivino.sdk.core.util.HandlerUtils;
import com.brivino.sdk.core.util.LogUtils;
import com.brivino.sdk.core.util.StringUtils;
import com.brivino.sdk.core.util.ThreadPoolUtils;
import com.brivino.sdk.core.util.UrlUtils;

import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;

import org.json.JSONObject;

public class HttpDefaultManager extends IHttpManager {

    private static final String TAG         = "HttpDefaultManager";
    /**
     * Created eagerly when the class loads; with the private constructor this is the only
     * instance, so all callers share it and each request keeps its state in local variables of its
     * worker task.
     */
    private static final IHttpManager MANAGER = new HttpDefaultManager();

    private HttpDefaultManager() {

    }

    public static IHttpManager getManager() {
        return MANAGER;
    }

    @Override
    public void requestGet(String url, Map<String, Object> params, final OnHttpRequestListener listener) {
        // Passes null headers; requestBaseGet skips header setup when headers are null or empty.
        requestGet(url, params, null, listener);
    }

    @Override
    public void requestGet(String url, Map<String, Object> params, Map<String, String> headers, final OnHttpRequestListener listener) {
        requestGetInternal(url, params, headers, listener);
    }

    @Override
    public void requestBaseGet(final String baseUrl, final Map<String, Object> params, final Map<String, String> headers, final OnHttpBaseRequestListener listener) {
        // All network work runs on the pool, so this returns at once and callers learn the outcome
        // only through the listener.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection urlConnection = null;
                try {
                    // Params are merged into the query string here; a failure while building the
                    // URL lands in the catch below like any other exception, with urlConnection
                    // still null.
                    String url = UrlUtils.getUrl(baseUrl, params);
                    LogUtils.i(TAG, "requestGet url:" + url);
                    urlConnection = openURLConnection(url);
                    // Headers are applied before connect because HttpURLConnection rejects request
                    // properties once the connection is made.
                    if (headers != null && !headers.isEmpty()) {
                        for (String key : headers.keySet()) {
                            urlConnection.setRequestProperty(key, headers.get(key));
                        }
                    }
                    urlConnection.setRequestMethod("GET");
                    urlConnection.connect();
                    // Any exception that escapes parseBaseResponse is caught below and turned into
                    // an onResponseError call.
                    parseBaseResponse(urlConnection, listener);
                } catch (final Exception e) {
                    HandlerUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (null != listener) {
                                // Every listed type except TimeoutException is a subclass of
                                // IOException, so in effect any IOException or TimeoutException
                                // maps to the unknown-host code with a message prefixed by the
                                // network hint, and anything else, such as a runtime exception,
                                // maps to the other-status code with the raw message.
                                if (e instanceof UnknownHostException ||
                                        e instanceof ConnectException ||
                                        e instanceof TimeoutException ||
                                        e instanceof ProtocolException ||
                                        e instanceof IOException ||
                                        e instanceof EOFException ||
                                        e instanceof SSLException ||
                                        e instanceof SSLHandshakeException) {
                                    LogUtils.i(TAG, "请检测网络:" + e.getMessage());
                                    listener.onResponseError(CommonConstant.GTS_CODE_HTTP_STATUS_UNKNOWNHOST, "请检测网络: " + e.getMessage());
                                } else {
                                    listener.onResponseError(CommonConstant.GTS_CODE_HTTP_STATUS_OTHER, e.getMessage());
                                }
                            }
                        }
                    });
                } finally {
                    // Runs on success and failure alike; when opening failed it receives null.
                    closeConnection(urlConnection);
                }
            }
        });
    }

    /**
     * Adapts the stream-based base listener to the string listener: the body is read into a String
     * on the worker thread, and only the finished string crosses to the main thread.
     */
    private void requestGetInternal(final String url, final Map<String, Object> params, final Map<String, String> headers, final OnHttpRequestListener listener) {
        requestBaseGet(url, params, headers, new OnHttpBaseRequestListener() {
            @Override
            public void onResponseSuccess(final HttpResponse httpResponse) throws Exception {
                final String result = StringUtils.streamToString(httpResponse.getResponseStream());
                LogUtils.i(TAG, "response = " + result);
                HandlerUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != listener) {
                            try {
                                // An exception from the caller's onResponseSuccess is caught and
                                // only logged, so it never comes back as onResponseError.
                                listener.onResponseSuccess(result);
                            } catch (Exception e) {
                                LogUtils.e(TAG, "e = " + e.getMessage());
                            }
                        }
                    }
                });
            }

            @Override
            public void onResponseError(final int code, final String errorMessage) {
                // Errors from requestBaseGet are logged, then posted to the main thread before
                // reaching the caller's listener.
                LogUtils.e(TAG, "code = " + code + ", errorMessage = " + errorMessage);
                HandlerUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != listener) {
                            listener.onResponseError(code, errorMessage);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void requestPost(String url, Map<String, Object> params, OnHttpRequestListener listener) {
        // Delegates with null headers, like the GET overload.
        requestPost(url, params, null, listener);
    }

    @Override
    public void requestPost(String url, Map<String, Object> params, Map<String, String> headers, OnHttpRequestListener listener) {
        requestPostInternal(url, params, headers, listener);
    }

    @Override
    public void requestBasePost(final String baseUrl, final Map<String, Object> params, final Map<String, String> headers, final OnHttpBaseRequestListener listener) {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection urlConnection = null;
                try {
                    LogUtils.i(TAG, "requestPost url:" + baseUrl);
                    urlConnection = openURLConnection(baseUrl);
                    if (headers != null && !headers.isEmpty()) {
                        for (String key : headers.keySet()) {
                            // Logs each header key and value before setting it; the GET path sets
                            // headers without logging them.
                            LogUtils.i(TAG, "param key:" + key + ",value:" + headers.get(key));
                            urlConnection.setRequestProperty(key, headers.get(key));
                        }
                    }
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setDoInput(true);
                    // setDoOutput must be true before getOutputStream is called; opening the
                    // output stream also connects, so no explicit connect call is needed here.
                    urlConnection.setDoOutput(true);
                    // The params map is serialized by UrlUtils.buildParams and sent as the raw
                    // body; getBytes uses the platform default charset, and no Content-Type is set
                    // unless the caller passes it as a header.
                    String jsonParam = UrlUtils.buildParams(params);
                    DataOutputStream output = new DataOutputStream(urlConnection.getOutputStream());
                    output.write(jsonParam.getBytes());
                    output.flush();
                    // The body stream is closed before the response is read, which completes the
                    // request body.
                    output.close();
                    parseBaseResponse(urlConnection, listener);
                } catch (final Exception e) {
                    HandlerUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (null != listener) {
                                if (e instanceof UnknownHostException ||
                                        e instanceof ConnectException ||
                                        e instanceof TimeoutException ||
                                        e instanceof ProtocolException ||
                                        e instanceof IOException ||
                                        e instanceof EOFException ||
                                        e instanceof SSLException ||
                                        e instanceof SSLHandshakeException) {
                                    LogUtils.i(TAG, "网络连接异常:" + e.getMessage());
                                    listener.onResponseError(CommonConstant.GTS_CODE_HTTP_STATUS_UNKNOWNHOST, "请检测网络: " + e.getMessage());
                                } else {
                                    listener.onResponseError(CommonConstant.GTS_CODE_HTTP_STATUS_OTHER, e.getMessage());
                                }
                            }
                        }
                    });
                } finally {
                    closeConnection(urlConnection);
                }
            }
        });
    }

    /**
     * Same adaptation as requestGetInternal: read the stream into a String on the worker thread,
     * then deliver success or error to the caller on the main thread.
     */
    private void requestPostInternal(String url, Map<String, Object> params, Map<String, String> headers, final OnHttpRequestListener listener) {
        requestBasePost(url, params, headers, new OnHttpBaseRequestListener() {
            @Override
            public void onResponseSuccess(final HttpResponse httpResponse) throws Exception {
                final String result = StringUtils.streamToString(httpResponse.getResponseStream());
                LogUtils.i(TAG, "response = " + result);
                HandlerUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != listener) {
                            try {
                                listener.onResponseSuccess(result);
                            } catch (Exception e) {
                                LogUtils.e(TAG, "e = " + e.getMessage());
                            }
                        }
                    }
                });
            }

            @Override
            public void onResponseError(final int code, final String errorMessage) {
                LogUtils.e(TAG, "code = " + code + ", errorMessage = " + errorMessage);
                HandlerUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != listener) {
                            listener.onResponseError(code, errorMessage);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void requestPost(String url, JSONObject jsonParam, OnHttpRequestListener listener) {
        // JSON bodies bypass the base-listener layer and go straight to the worker that uses
        // parseResponse.
        requestPostInternal(url, jsonParam, listener);
    }

    /**
     * Sends jsonParam.toString() as the body with no custom headers; unlike the map-based post,
     * its network-error message omits the exception text.
     */
    public void requestPostInternal(final String baseUrl, final JSONObject jsonParam, final OnHttpRequestListener listener) {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection urlConnection = null;
                try {
                    LogUtils.i(TAG, "requestPost url:" + baseUrl);
                    urlConnection = openURLConnection(baseUrl);
                    //设置请求方式
                    urlConnection.setRequestMethod("POST");
                    //数据传输
                    urlConnection.setDoInput(true);
                    //设置输入输出
                    urlConnection.setDoOutput(true);
                    //传参
                    final PrintWriter writer = new PrintWriter(urlConnection.getOutputStream());
                    // PrintWriter encodes with the platform default charset; flush pushes the body
                    // out before parseResponse asks for the status, and the writer is closed only
                    // afterwards.
                    writer.write(jsonParam.toString());
                    writer.flush();
                    parseResponse(urlConnection, listener);
                    writer.close();
                } catch (final Exception e) {
                    HandlerUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (null != listener) {
                                if (e instanceof UnknownHostException ||
                                        e instanceof ConnectException ||
                                        e instanceof TimeoutException ||
                                        e instanceof ProtocolException ||
                                        e instanceof IOException ||
                                        e instanceof EOFException ||
                                        e instanceof SSLException ||
                                        e instanceof SSLHandshakeException) {
                                    LogUtils.i(TAG, "请检测网络:" + e.getMessage());
                                    listener.onResponseError(CommonConstant.GTS_CODE_HTTP_STATUS_UNKNOWNHOST, "请检测网络");
                                } else {
                                    listener.onResponseError(CommonConstant.GTS_CODE_HTTP_STATUS_OTHER, e.getMessage());
                                }
                            }
                        }
                    });
                } finally {
                    closeConnection(urlConnection);
                }
            }
        });
    }

    /**
     * Used only by the JSON post. The status code is read on the worker thread; for a status that
     * isOK accepts, the body is read there too and only the string is posted to the main thread.
     */
    private void parseResponse(final HttpURLConnection urlConnection, final OnHttpRequestListener listener) throws Exception {
        final int httpStatus = urlConnection.getResponseCode();
        if (isOK(httpStatus)) {
            final String result = StringUtils.streamToString(urlConnection.getInputStream());
            HandlerUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (null != listener) {
                        try {
                            listener.onResponseSuccess(result);
                        } catch (Exception e) {
                            LogUtils.e(TAG, "e = " + e.getMessage());
                        }
                    }
                }
            });
        } else {
            // For other statuses the HTTP status itself becomes the error code, so if isOK rejects
            // a 404 the listener receives 404 with the server's reason phrase; that phrase is
            // fetched on the main thread, and if fetching it throws IOException the listener gets
            // no call at all.
            HandlerUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (null != listener) {
                        try {
                            listener.onResponseError(httpStatus, urlConnection.getResponseMessage());
                        } catch (IOException e) {

                        }
                    }
                }
            });
        }
    }

    /**
     * Opens but does not connect: callers set headers and method on the returned connection and
     * connect later. Redirect following copies the global HttpURLConnection default, timeouts come
     * from the inherited connectTimeout and readTimeout fields, and responses are not served from
     * a cache.
     */
    @Override
    public HttpURLConnection openURLConnection(final String url) throws IOException {
        URL myUrl = new URL(url);
        HttpURLConnection urlConnection = (HttpURLConnection) myUrl.openConnection();
        //自动处理重定向
        urlConnection.setInstanceFollowRedirects(HttpURLConnection.getFollowRedirects());
        urlConnection.setConnectTimeout(connectTimeout);
        urlConnection.setReadTimeout(readTimeout);
        urlConnection.setRequestProperty("Connection", "Keep-Alive");
        urlConnection.setUseCaches(false);
        return urlConnection;
    }

}
