/*
 * WebView client for the support page that logs load errors and finished pages, and cancels every
 * SSL error. It keeps no state and does not change how pages load.
 */
package com.brivino.sdk.support;

import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivino.sdk.common.util.LogUtils;

public final class SupportWebViewClient extends WebViewClient {
    public SupportWebViewClient() {
    }

    public final void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        // WebResourceRequest.getUrl and WebResourceError's code and description are read only on
        // API 23 and up; older devices log toString instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            LogUtils.i("SupportWebActivity",  "onReceivedError：request = " + webResourceRequest.getUrl() +
                    " - error" + (webResourceError != null ? webResourceError.getErrorCode() + "-" + webResourceError.getDescription() : "网页加载失败"));
            return;
        }
        LogUtils.i("SupportWebActivity", "onReceivedError：error" + (webResourceError != null ? webResourceError.toString() : "网页加载失败"));
    }

    public final void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        // The log uses the activity's tag, so WebView and activity messages appear together.
        LogUtils.i("SupportWebActivity", "onPageFinished url:" + url);
    }

    public final void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // Do not load pages whose certificate cannot be verified
        sslErrorHandler.cancel();
    }
}
