/*
 * Resolves request paths against an environment host and sends them through the manager returned
 * by HttpDefaultManager.getInstance(). Each request wraps the caller's listener. Successes go
 * straight through. An error first tries to switch to the config's alternate host and, when the
 * switch succeeds, reissues the same request there. The switch changes currentHost for all later
 * requests on this loader and is never undone. So each loader fails over at most once in its
 * lifetime, and every error after that reaches the caller.
 */
package com.brivino.sdk.core.http.loader;

import android.text.TextUtils;

import com.brivino.sdk.core.env.EnvConfig;
import com.brivino.sdk.core.http.base.IHttpManager;
import com.brivino.sdk.core.http.listener.OnHttpRequestListener;
import com.brivino.sdk.core.HttpDefaultManager;

import java.util.Map;

import org.json.JSONObject;

public class HttpLoader implements IHttpLoader {

    private String TAG = getClass().getSimpleName();
    private EnvConfig config;
    private String currentHost;

    private IHttpManager httpManager;
    private int readTimeout;
    private int connectTimeout;

    public HttpLoader(EnvConfig config) {
        this.config = config;
        // Copied once, so later changes to config.currentHost do not affect this loader.
        this.currentHost = config.currentHost;
        this.httpManager = HttpDefaultManager.getInstance();
    }

    @Override
    public String getCurrentHost() {
        return currentHost;
    }

    @Override
    public void requestGet(String requestPath, Map<String, Object> params, OnHttpRequestListener listener) {
        requestGet(requestPath, params, null, listener);
    }

    @Override
    public void requestPost(String requestPath, Map<String, Object> params, OnHttpRequestListener listener) {
        requestPost(requestPath, params, null, listener);
    }

    /**
     * Zero or negative values are ignored, leaving the manager's current timeout in place.
     */
    @Override
    public void setConnectTimeout(int connectTimeout) {
        if (connectTimeout > 0) {
            httpManager.setConnectTimeout(connectTimeout);
        }
    }

    @Override
    public void setReadTimeout(int readTimeout) {
        if (readTimeout > 0) {
            httpManager.setReadTimeout(readTimeout);
        }
    }

    @Override
    public void requestGet(final String requestPath, final Map<String, Object> params, final Map<String, String> headers, final OnHttpRequestListener listener) {
        String url = buildUrl(requestPath);
        httpManager.requestGet(url, params, headers, new OnHttpRequestListener() {

            @Override
            public void onResponseSuccess(String response) throws Exception {
                if (listener != null) {
                    listener.onResponseSuccess(response);
                }
            }

            @Override
            public void onResponseError(int code, String msg) {
                if (checkAlternateHost()) {
                    // Re-entering the public method rebuilds the URL from the now-switched
                    // currentHost.
                    requestGet(requestPath, params, headers, listener);
                } else {
                    if (listener != null) {
                        listener.onResponseError(code, msg);
                    }
                }
            }
        });
    }

    @Override
    public void requestPost(final String requestPath, final Map<String, Object> params, final Map<String, String> headers, final OnHttpRequestListener listener) {
        String url = buildUrl(requestPath);
        httpManager.requestPost(url, params, headers, new OnHttpRequestListener() {

            @Override
            public void onResponseSuccess(String response) throws Exception {
                if (listener != null) {
                    listener.onResponseSuccess(response);
                }
            }

            @Override
            public void onResponseError(int code, String msg) {
                if (checkAlternateHost()) {
                    requestPost(requestPath, params, headers, listener);
                } else {
                    if (listener != null) {
                        listener.onResponseError(code, msg);
                    }
                }
            }
        });
    }

    @Override
    public void requestPost(final String requestPath, final JSONObject jsonParam, final OnHttpRequestListener listener) {
        String url = buildUrl(requestPath);
        httpManager.requestPost(url, jsonParam, new OnHttpRequestListener() {

            @Override
            public void onResponseSuccess(String response) throws Exception {
                if (listener != null) {
                    listener.onResponseSuccess(response);
                }
            }

            @Override
            public void onResponseError(int code, String msg) {
                if (checkAlternateHost()) {
                    requestPost(requestPath, jsonParam, listener);
                } else {
                    if (listener != null) {
                        listener.onResponseError(code, msg);
                    }
                }
            }
        });
    }

    /**
     * Plain concatenation, so requestPath must supply its own leading slash when the host has no
     * trailing one.
     */
    private String buildUrl(String requestPath) {
        return currentHost + requestPath;
    }

    /**
     * Returns false when no alternate host is set or it is already in use. Otherwise it switches
     * currentHost and returns true, which lets a retry happen only once.
     */
    private boolean checkAlternateHost() {
        if (TextUtils.isEmpty(config.alternateHost)) {
            return false;
        }
        if (currentHost.equals(config.alternateHost)) {
            return false;
        }
        // This state is shared, so every later request from this loader also goes to the alternate
        // host.
        this.currentHost = config.alternateHost;
        return true;
    }
}
