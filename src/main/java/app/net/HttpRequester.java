package app.net;

import android.net.SSLCertificateSocketFactory;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import app.net.util.DebugLog;

public class HttpRequester implements Requester {
    /**
     * Catches every failure, including malformed URLs and I/O errors, and records it in the
     * result, so this method never throws and never returns null.
     */
    private HttpResult sendHttp(String url, HttpRequestOptions params) {
        HttpResult response = new HttpResult();
        HttpURLConnection connection = null;
        try {
            if ("GET".equalsIgnoreCase(params.getMethod())) {
                url = appendQuery(url, params.getHeaders());
                response.requestUrl = url;
            } else {
                response.requestUrl = appendQuery(url, params.getHeaders());
            }
            // rawUrl comes from the options' host, not from parsing url.
            response.rawUrl = params.getHost();
            DebugLog.logInfo("RequestDefault url: " + url);
            URL requestUrl = new URL(url);
            connection = (HttpURLConnection) requestUrl.openConnection();
            connection.setConnectTimeout(params.getConnectTimeout());
            connection.setReadTimeout(params.getReadTimeout());
            connection.setRequestMethod(params.getMethod());
            connection.setRequestProperty("Charset", "UTF-8");
            // getParams() entries become request headers and can override the Charset header set
            // just above.
            if (params.getParams() != null && params.getParams().size() > 0) {
                for (String key : params.getParams().keySet()) {
                    connection.setRequestProperty(key, params.getParams().get(key));
                }
            }
            // A body is written only for POST. Non-empty extras switch to multipart, where each
            // extras value is a file path to upload; otherwise the parameters are sent
            // URL-encoded.
            if ("POST".equalsIgnoreCase(params.method)) {
                connection.setDoOutput(true);
                if (params.extras != null && params.extras.size() != 0) {
                    // The header declares the boundary without dashes, because writeMultipart puts
                    // two dashes before each delimiter; the two literals must stay in step.
                    String boundary  = "WebkitFormBoundary7MA4YWTdf9i2W";
                    String contentType = "multipart/form-data; boundary=" + boundary;
                    connection.setRequestProperty("Content-Type", contentType);
                    writeMultipart(connection.getOutputStream(), params.getHeaders(), params.extras);
                } else {
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    writeForm(connection.getOutputStream(), params.getHeaders());
                }
            }
            int code = connection.getResponseCode();
            response.httpCode = code;
            response.msg = connection.getResponseMessage();
            // Only exactly 200 counts as success; 201, 204 or a redirect that is not followed ends
            // as -1 with no body read.
            if (code == HttpURLConnection.HTTP_OK) {
                InputStream in = new BufferedInputStream(connection.getInputStream());
                response.data = readStream(in);
                response.errorType = 1;
            } else {
                response.errorType = -1;
            }
            DebugLog.logInfoTagged("==response===", response.toString());
        } catch (Throwable e) {
            // httpCode -1 marks that no HTTP status was received.
            response.exception = e;
            response.httpCode = -1;
            response.errorType = -1;
            response.msg = e.getMessage();
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return response;
    }

    /**
     * Reads to end of stream in 1 KB chunks and decodes with the platform default charset; it does
     * not close the input stream.
     */
    private static String readStream(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int i = 0;
        while ((i = in.read(buffer)) != -1) {
            bo.write(buffer, 0, i);
        }
        String result = new String(bo.toByteArray());
        bo.close();
        return result;
    }

    private String appendQuery(String url, Map<String, String> mapParams) {
        String appendParams = buildQuery(mapParams);
        if (!TextUtils.isEmpty(appendParams)) {
            if (url.contains("?")) {
                url += "&" + appendParams;
            } else {
                url += "?" + appendParams;
            }
        }
        return url;
    }

    /**
     * Joins URL-encoded key=value pairs with & in the map's iteration order, and sends a null
     * value as empty. For example, {a="x y", b=null} gives a=x+y&b=. A null map gives the empty
     * string.
     */
    private static String buildQuery(Map<String, String> mapParams) {
        if (mapParams == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (String key : mapParams.keySet()) {
            if (!first) {
                sb.append("&");
            }
            first = false;
            String value = mapParams.get(key);
            if (value == null) {
                value = "";
            }
            try {
                sb.append(URLEncoder.encode(key, "UTF-8"));
                sb.append("=");
                sb.append(URLEncoder.encode(value, "UTF-8"));
            } catch (UnsupportedEncodingException unsupportedEncodingException) {
                unsupportedEncodingException.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * A null map writes nothing, so the body is empty.
     */
    private static void writeForm(OutputStream out, Map<String, String> params) throws IOException {
        if (params == null) {
            return;
        }
        String body = buildQuery(params);
        byte[] bs = body.getBytes(StandardCharsets.UTF_8);
        out.write(bs);
    }

    /**
     * Writes each text field as a delimiter line, a Content-Disposition line with the URL-encoded
     * name, a blank line, the raw value and CRLF. Each file part follows, with the key as its
     * filename and the file copied in 1 KB chunks. The last line is the delimiter with a trailing
     * --.
     */
    private static void writeMultipart(OutputStream out, Map<String, String> params, Map<String, String> fileParams) throws IOException {
        String endBoundary = "--WebkitFormBoundary7MA4YWTdf9i2W";
        String lineEnd = "\r\n";
        if (params != null && params.size() >= 0) {
            for (String key : params.keySet()) {
                StringBuilder sb = new StringBuilder();
                try {
                    sb.append(endBoundary);
                    sb.append(lineEnd);
                    sb.append("Content-Disposition: form-data; name=\"");
                    sb.append(URLEncoder.encode(key, "UTF-8"));
                    sb.append("\"");
                    sb.append(lineEnd);
                    sb.append(lineEnd);
                    sb.append(params.get(key));
                    sb.append(lineEnd);
                } catch (UnsupportedEncodingException e) {
                }
                out.write(sb.toString().getBytes("UTF-8"));
            }
        }
        if (fileParams != null && fileParams.size() > 0) {
            for (String key : fileParams.keySet()) {
                // A missing file makes FileInputStream throw, which ends the request through the
                // caller's catch block.
                File uploadFile = new File(fileParams.get(key));
                StringBuilder sb = new StringBuilder();
                sb.append(endBoundary);
                sb.append(lineEnd);
                sb.append("Content-Disposition: form-data; name=\"").append(key).append("\"; filename=\"")
                        .append(key).append("\"").append(lineEnd).append(lineEnd);
                out.write(sb.toString().getBytes("UTF-8"));
                InputStream in = new FileInputStream(uploadFile);
                try {
                    byte[] buffer = new byte[1024];
                    int bytes = 0;
                    while ((bytes = in.read(buffer)) != -1) {
                        out.write(buffer, 0, bytes);
                    }
                } finally {
                    // Closed in finally, so a read error does not leak the file handle.
                    in.close();
                }
                out.write(lineEnd.getBytes("UTF-8"));
            }
        }
        // The closing delimiter is written even when both maps are null or empty.
        out.write((endBoundary + "--").getBytes("UTF-8"));
    }

    /**
     * Returns false when a marker file fnsdk_net2.debug exists at the external storage root, or
     * when the reflectively read static boolean usedUnSafeTrust is true. It returns true
     * otherwise, including when storage access or reflection fails. PinnedHostnameVerifier also
     * calls it to decide whether to log.
     */
    final boolean isTrustEnabled() {
        try {
            String dir = Environment.getExternalStorageDirectory().getAbsolutePath();
            File file = new File(dir + File.separator + "fnsdk_net2.debug");
            if (file.exists()) {
                return false;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        try {
            Class<?> clazz = Class.forName("com.lanvelor.fnsdk.core.EnvConfigRes");
            Field field = clazz.getField("usedUnSafeTrust");
            boolean b = field.getBoolean(null);
            if (b) {
                return false;
            }
        } catch (Throwable e) {
        }
        return true;
    }

    // 发送 Https 请求
    private HttpResult sendHttps(String url, HttpRequestOptions params) {
        // Follows the same flow as sendHttp, but first picks the socket factory and hostname
        // verifier, because both must be set before the connection is opened.
        HttpResult response = new HttpResult();
        HttpsURLConnection connection = null;
        try {
            if ("GET".equalsIgnoreCase(params.getMethod())) {
                url = appendQuery(url, params.getHeaders());
                response.requestUrl = url;
            } else {
                response.requestUrl = appendQuery(url, params.getHeaders());
            }
            response.rawUrl = params.getHost();
            DebugLog.logInfo("RequestDefault url: " + url);
            URL requestUrl = new URL(url);
            connection = (HttpsURLConnection) requestUrl.openConnection();
            // isTrustEnabled false together with no Host header gives a fresh SSLContext factory
            // and DefaultHostnameVerifier. Every other combination uses SniSocketFactory, which
            // does the handshake and hostname check itself.
            if (!isTrustEnabled() && !params.getParams().containsKey("Host")) {
                DebugLog.logInfo("==no safe request== url:" + url);
                connection.setSSLSocketFactory(createSslContext().getSocketFactory());
                connection.setHostnameVerifier(new DefaultHostnameVerifier(HttpRequester.this));
            } else {
                DebugLog.logInfo("==safe request== url:" + url);
                connection.setSSLSocketFactory(new SniSocketFactory(connection));
            }
            // A Host header always installs PinnedHostnameVerifier, replacing any verifier set
            // above, so the certificate is checked against that header and not against the URL's
            // host.
            if (params.getParams().containsKey("Host")) {
                String host = params.getParams().get("Host");
                connection.setHostnameVerifier(new PinnedHostnameVerifier(HttpRequester.this, host));
            }
            connection.setConnectTimeout(params.getConnectTimeout());
            connection.setReadTimeout(params.getReadTimeout());
            connection.setRequestMethod(params.getMethod());
            connection.setRequestProperty("Charset", "UTF-8");
            if (params.getParams() != null && params.getParams().size() > 0) {
                for (String key : params.getParams().keySet()) {
                    connection.setRequestProperty(key, params.getParams().get(key));
                }
            }
            if ("POST".equalsIgnoreCase(params.method)) {
                connection.setDoOutput(true);
                if (params.extras != null && params.extras.size() != 0) {
                    String boundary = "WebkitFormBoundary7MA4YWTdf9i2W";
                    String contentType = "multipart/form-data; boundary=" + boundary;
                    connection.setRequestProperty("Content-Type", contentType);
                    writeMultipart(connection.getOutputStream(), params.getHeaders(), params.extras);
                } else {
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    writeForm(connection.getOutputStream(), params.getHeaders());
                }
            }
            int code = connection.getResponseCode();
            response.httpCode = code;
            response.msg = connection.getResponseMessage();
            if (code == HttpURLConnection.HTTP_OK) {
                InputStream in = new BufferedInputStream(connection.getInputStream());
                response.data = readStream(in);
                response.errorType = 1;
            } else {
                response.errorType = -1;
            }
        } catch (Throwable e) {
            response.exception = e;
            response.errorType = -1;
            response.msg = e.getMessage();
            response.httpCode = -1;
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return response;
    }

    /**
     * Passing null key and trust managers makes the context use the platform defaults; only the
     * protocol name and the random source are chosen here.
     */
    private SSLContext createSslContext() throws NoSuchAlgorithmException, KeyManagementException {
        SSLContext sslContext = SSLContext.getInstance("SSL");
        sslContext.init(null, null, new SecureRandom());
        return sslContext;
    }

    /**
     * Layered factory that replaces the socket HttpsURLConnection already connected with a new
     * SSLSocket to the same address. It sends SNI for the connection's Host header, or for the
     * given host if there is no such header, and verifies the certificate against that same name.
     */
    class SniSocketFactory extends SSLSocketFactory {
        private HttpsURLConnection connection;

        public SniSocketFactory(HttpsURLConnection conn) {
            this.connection = conn;
        }

        /**
         * The platform default verifier, captured when the factory is built and applied after
         * every handshake.
         */
        HostnameVerifier hostnameVerifier = HttpsURLConnection
                .getDefaultHostnameVerifier();

        @Override
        public Socket createSocket(Socket plainSocket, String host, int port, boolean autoClose)
                throws IOException {
            // The Host header set in sendHttps is read here, when the socket is created, and it
            // takes the place of the host passed in.
            String hostName = this.connection.getRequestProperty("Host");
            if (hostName != null) {
                host = hostName;
            }
            // The remote address is read before the plain socket may be closed; the new SSL socket
            // connects to that address on the given port.
            InetAddress address = plainSocket.getInetAddress();
            if (autoClose) {
                // we don't need the plainSocket
                plainSocket.close();
            }
            // A handshake timeout of 0 means no timeout.
            SSLCertificateSocketFactory sslSocketFactory = (SSLCertificateSocketFactory) SSLCertificateSocketFactory.getDefault(0);
            SSLSocket ssl = (SSLSocket) sslSocketFactory.createSocket(address, port);
            ssl.setEnabledProtocols(ssl.getSupportedProtocols());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) { // supported from
                // API 17 onwards
                // use documented method
                DebugLog.logInfo("Setting SNI hostname");
                sslSocketFactory.setHostname(ssl, host);
            } else {
                DebugLog.logInfo("No documented SNI support on Android <4.2, trying with reflection");
                try {
                    // On older platforms setHostname is tried by reflection; if that fails, the
                    // handshake goes ahead without SNI.
                    Method setHostnameMethod = ssl.getClass().getMethod(
                            "setHostname", String.class);
                    setHostnameMethod.invoke(ssl, host);
                } catch (Exception e) {
                    // SNI not useable
                    DebugLog.logError("SNI not useable" + e.getMessage());
                }
            }
            // verify hostname and certificate
            SSLSession session = ssl.getSession();
            // getSession performs the handshake if it has not happened yet. A name mismatch throws
            // here, and sendHttps records that as a failed result.
            boolean cer = hostnameVerifier.verify(host, session);
            if (!cer) {
                throw new SSLPeerUnverifiedException("Cannot verify hostname: " + host);
            }
            DebugLog.logInfo("Established " + session.getProtocol()
                    + " connection with " + session.getPeerHost() + " using "
                    + session.getCipherSuite());
            return ssl;
        }

        @Override
        public Socket createSocket() throws IOException {
            return null;
        }

        @Override
        public Socket createSocket(String host, int port, InetAddress localHost,
                int localPort) throws IOException, UnknownHostException {
            return null;
        }

        @Override
        public Socket createSocket(String host, int port) throws IOException,
                UnknownHostException {
            return null;
        }

        @Override
        public Socket createSocket(InetAddress host, int port,
                InetAddress localHost, int localPort) throws IOException {
            return null;
        }

        @Override
        public Socket createSocket(InetAddress host, int port) throws IOException {
            return null;
        }

        @Override
        public String[] getDefaultCipherSuites() {
            return new String[0];
        }

        @Override
        public String[] getSupportedCipherSuites() {
            return new String[0];
        }
    }

    @Override
    public void send(String url, HttpRequestOptions config, ResponseCallback callback) {
        HttpResult result;
        if (url.startsWith("https://")) {
            result = sendHttps(url, config);
        } else {
            result = sendHttp(url, config);
        }
        // A null callback simply discards the result.
        if (callback != null) {
            callback.onResponse(result.errorType, result.msg, result);
        }
    }
}
