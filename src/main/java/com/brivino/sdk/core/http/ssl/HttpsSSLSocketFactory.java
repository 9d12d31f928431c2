/*
 * Builds the socket factory that openURLConnection installs on each HTTPS connection. Each call
 * creates a new "SSL" SSLContext, initialised with null key and trust managers and a new
 * SecureRandom. Exceptions are only printed to the stack trace.
 */
package com.brivino.sdk.core.http.ssl;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * 类名称：HttpsSSLSocketFactory
 */
public class HttpsSSLSocketFactory {

    public static SSLSocketFactory factory() {
        SSLContext context = null;
        try {
            context = SSLContext.getInstance("SSL");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        try {
            // 使用系统默认的证书校验
            context.init(null, null, new SecureRandom());
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        return context.getSocketFactory();
    }
}
