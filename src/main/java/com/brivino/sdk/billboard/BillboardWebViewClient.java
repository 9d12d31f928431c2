package com.brivino.sdk.billboard;

import android.annotation.TargetApi;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivino.sdk.core.util.LogUtils;

public final class BillboardWebViewClient extends WebViewClient {
    
    public final BillboardDialog dialog;
    
    public BillboardWebViewClient(BillboardDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        LogUtils.i(dialog.getTag(), "onPageFinished url:" + url);
        dialog.progressBar.setVisibility(View.GONE);
    }
    
    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();
    }
    
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        String errorMsg = "网页加载失败";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            LogUtils.i(dialog.getTag(), "onReceivedError：request = " + request.getUrl() + " - error"
                    + (null != error ? error.getErrorCode() + "-" + error.getDescription() : errorMsg));
        } else {
            LogUtils.i(dialog.getTag(), "onReceivedError：error" + (null != error ? error.toString() : errorMsg));
        }
        dialog.closeLayout.setVisibility(View.VISIBLE);
    }
    
}
