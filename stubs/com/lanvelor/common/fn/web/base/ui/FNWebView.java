/*
 * Stand-in for the framework's web library WebView (com.lanvelor.common.fn.web): a plain WebView with
 * JavaScript on. Only the members the captcha dialog and the JS bridge call.
 */
package com.lanvelor.common.fn.web.base.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;

public class FNWebView extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public FNWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
    }

    /** Stops loading and frees the view once its dialog is gone. */
    public void release() {
        stopLoading();
        removeAllViews();
        destroy();
    }
}
