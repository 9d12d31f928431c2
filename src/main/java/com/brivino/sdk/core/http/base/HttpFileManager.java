/*
 * Sends text fields and one file to a server as a multipart/form-data POST; requestBasePost is the
 * only request method here with a body, and the other request overrides are empty. requestBasePost
 * runs on a pool thread: it opens a connection through openURLConnection, applies the caller's
 * headers, writes each field with writeParams, then the file with writeFile, then the closing
 * boundary, and hands the connection to the inherited parseBaseResponse. Any exception is turned
 * into an error code delivered on the main thread, and the connection is closed in every case. The
 * timeouts come from the inherited connectTimeout and readTimeout fields.
 */
package com.brivino.sdk.core.http.base;

import com.brivino.sdk.core.http.listener.OnHttpBaseRequestListener;
import com.brivino.sdk.core.http.listener.OnHttpRequestListener;
import com.brivino.sdk.core.http.ssl.HttpsHostnameVerifier;
import com.brivino.sdk.core.http.ssl.HttpsSSLSocketFactory;
import com.brivino.sdk.core.util.FileUtils;
import com.brivino.sdk.core.util.HandlerUtils;
import com.brivino.sdk.core.util.LogUtils;
import com.brivino.sdk.core.util.ThreadPoolUtils;

import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;

import org.json.JSONObject;

/**
 * 类名称：HttpFileManager
 * 类描述：文件上传
 */
public class HttpFileManager extends IHttpManager {

    private static final String TAG = "HttpFileManager";
    private static final String PREFIX = "--";
    private static final String LINE_END = "\r\n";
    /**
     * Delimiter shared by the Content-Type header and every part; a part opens with "--*****\r\n"
     * and the body ends with "--*****--\r\n".
     */
    private static final String BOUNDARY = "*****";

    @Override
    public HttpURLConnection openURLConnection(String url) throws IOException {
        HttpURLConnection connection;
        URL httpUrl = new URL(url);
        connection = (HttpURLConnection) httpUrl.openConnection();
        if (url.toUpperCase().startsWith("HTTPS")) {
            HttpsURLConnection httpsURLConnection = (HttpsURLConnection) connection;
            connection = httpsURLConnection;
            httpsURLConnection.setHostnameVerifier(new HttpsHostnameVerifier());
            httpsURLConnection.setSSLSocketFactory(HttpsSSLSocketFactory.factory());
        }
        // Copies the JVM-wide static redirect setting onto this instance.
        connection.setInstanceFollowRedirects(HttpURLConnection.getFollowRedirects());
        // 设置连接超时时间
        connection.setConnectTimeout(connectTimeout);
        // 设置请求超时时间
        connection.setReadTimeout(readTimeout);
        connection.setRequestProperty("Connection", "Keep-Alive");
        connection.setRequestProperty("Charset", "UTF-8");
        // 不使用缓存
        connection.setUseCaches(false);
        return connection;
    }

    @Override
    public void requestPost(String url, JSONObject jsonObject, OnHttpRequestListener listener) {
        // 无实现...
    }

    @Override
    public void requestGet(String url, Map<String, Object> params, OnHttpRequestListener listener) {
        // 无实现...
    }

    @Override
    public void requestPost(String url, Map<String, Object> params, OnHttpRequestListener listener) {
        // 无实现...
    }

    @Override
    public void requestGet(String url, Map<String, Object> params, Map<String, String> headers, OnHttpRequestListener listener) {
        // 无实现...
    }

    @Override
    public void requestPost(String url, Map<String, Object> params, Map<String, String> headers, OnHttpRequestListener listener) {
        // 无实现...
    }

    @Override
    public void requestBaseGet(String url, final Map<String, Object> params, final Map<String, String> headers, final OnHttpBaseRequestListener listener) {
        // 无实现...
    }

    @Override
    public void requestBasePost(final String baseUrl, final Map<String, Object> params, final Map<String, String> headers, final OnHttpBaseRequestListener listener) {
        // The whole upload runs off the caller's thread, so this method returns at once and
        // results arrive only through the listener.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    LogUtils.i(TAG, "requestPost url:" + baseUrl);
                    // 初始化URL对象，并打开连接
                    connection = openURLConnection(baseUrl);
                    if (headers != null && !headers.isEmpty()) {
                        // 添加请求头
                        for (String key : headers.keySet()) {
                            LogUtils.i(TAG, "param key:" + key);
                            connection.setRequestProperty(key, headers.get(key));
                        }
                    }

                    // 允许输入、输出
                    connection.setDoInput(true);
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);
                    // Opening the output stream connects and sends the request headers, so every
                    // setRequestProperty call must come before it. After this, "filepath" is
                    // removed from the caller's own map so writeParams does not send it as a text
                    // field. If the entry is absent, new File(null) throws NullPointerException,
                    // which is reported as -4000.
                    DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
                    // 取出文件路径
                    String filepath = (String) params.remove("filepath");
                    // 写入参数
                    writeParams(params, dos);
                    // 写入文件
                    writeFile("file", new File(filepath), dos);
                    // 请求结束标志
                    String end = PREFIX + BOUNDARY + PREFIX + LINE_END;
                    // The closing delimiter has two trailing dashes, ending the multipart body
                    // after the file part.
                    dos.write(end.getBytes());
                    dos.flush();

                    dos.flush();
                    // The stream is closed before the response is read.
                    dos.close();
                    // 响应返回
                    parseBaseResponse(connection, listener);
                } catch (final Exception e) {
                    HandlerUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // With a null listener, the failure is dropped without a callback.
                            if (listener != null) {
                                // UnknownHost, Connect, Protocol, EOF and SSL exceptions are all
                                // IOException subclasses, so any I/O failure maps to -4001 with a
                                // fixed message. Only TimeoutException or non-I/O errors, such as
                                // NullPointerException, reach -4000, which carries the exception's
                                // message and that message may be null.
                                if (e instanceof UnknownHostException || e instanceof ConnectException
                                        || e instanceof TimeoutException || e instanceof ProtocolException
                                        || e instanceof IOException || e instanceof EOFException
                                        || e instanceof SSLException || e instanceof SSLHandshakeException) {
                                    LogUtils.i(TAG, "网络连接异常:" + e.getMessage());
                                    listener.onResponseError(-4001, "网络连接异常");
                                } else {
                                    listener.onResponseError(-4000, e.getMessage());
                                }
                            }
                        }
                    });
                } finally {
                    // Runs on success and failure alike; the connection is still null if
                    // openURLConnection threw.
                    closeConnection(connection);
                }
            }
        });
    }

    /**
     * description: 写入参数
     */
    private void writeParams(Map<String, Object> params, OutputStream dos) throws Exception {
        try
        {
            StringBuilder sb = new StringBuilder();
            // Each entry becomes one text part. For example, key "uid" with value 42 produces the
            // delimiter line, a Content-Disposition line naming "uid", two header lines, a blank
            // line, then "42\r\n". A null value is written as "null", and an empty map writes
            // nothing.
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                sb.append(PREFIX);
                sb.append(BOUNDARY);
                sb.append(LINE_END);
                sb.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"");
                sb.append(LINE_END);
                sb.append("Content-Type: text/plain; charset=utf-8");
                sb.append(LINE_END);
                sb.append("Content-Transfer-Encoding: 8bit");
                sb.append(LINE_END);
                sb.append(LINE_END);
                sb.append(entry.getValue());
                sb.append(LINE_END);
            }
            // All parts are sent in one write, encoded with the platform default charset.
            dos.write(sb.toString().getBytes());
            dos.flush();
        }
        catch (Exception e) {
            LogUtils.i(TAG, "writeParams:" + e.getMessage());
            // The exception is rethrown so requestBasePost's catch reports it to the listener.
            throw e;
        }

    }

    /**
     * description: 写入文件
     */
    private void writeFile(String fileName, File file, OutputStream dos) throws Exception {
        try
        {
            StringBuilder sb = new StringBuilder();
            sb.append(PREFIX);
            sb.append(BOUNDARY);
            sb.append(LINE_END);
            // The filename is only the last path segment, so "/sdcard/a/log.txt" is sent as
            // filename="log.txt", while the form field name comes from the caller ("file").
            sb.append("Content-Disposition: form-data; name=\"" + fileName + "\"" + "; filename=\"" + file.getName() + "\"" + LINE_END);
            sb.append("Content-Type: application/octet-stream; charset=utf-8");
            sb.append(LINE_END);
            sb.append("Content-Transfer-Encoding: 8bit");
            sb.append(LINE_END);
            sb.append(LINE_END);
            dos.write(sb.toString().getBytes());
            // The file content is written as a single byte array taken from FileUtils.
            dos.write(FileUtils.getBytesByFile(file.getAbsolutePath()));

            // This CRLF ends the file part so the closing delimiter starts on its own line.
            dos.write(LINE_END.getBytes());
            dos.flush();
        }
        catch (Exception e) {
            LogUtils.i(TAG, "writeFile:" + e.getMessage());
            throw e;
        }
    }
}
