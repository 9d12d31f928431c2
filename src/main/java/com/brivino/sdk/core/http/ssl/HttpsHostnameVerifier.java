/*
 * Hostname verifier used by openURLConnection; each check fetches HttpsURLConnection's current
 * default verifier and returns its verdict unchanged.
 */
package com.brivino.sdk.core.http.ssl;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * 类名称：HttpsHostnameVerifier
 */
public class HttpsHostnameVerifier implements HostnameVerifier {

    @Override
    public boolean verify(String host, SSLSession sslSession) {
        // 使用系统默认的主机名校验
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, sslSession);
    }
}
