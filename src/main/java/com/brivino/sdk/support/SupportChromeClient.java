package com.brivino.sdk.support;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.brivino.sdk.common.util.LogUtils;
import com.brivino.sdk.support.ui.SupportWebActivity;

public final class SupportChromeClient extends WebChromeClient {
    public final SupportWebActivity activity;

    public SupportChromeClient(SupportWebActivity activity) {
        this.activity = activity;
    }

    public final void onProgressChanged(WebView webView, int i) {
        super.onProgressChanged(webView, i);
    }

    public final void onReceivedTitle(WebView webView, String str) {
        super.onReceivedTitle(webView, str);
    }

    public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
        this.activity.cancelFileChooser();
        this.activity.filePathCallback = valueCallback;
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        this.activity.startActivityForResult(Intent.createChooser(intent, "File Browser"), 2000);
        return true;
    }

    public final void onConsoleMessage(String str, int i, String str2) {
        LogUtils.i("SupportWebActivity", "onConsoleMessage message = " + str);
        super.onConsoleMessage(str, i, str2);
    }

    public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        LogUtils.i("SupportWebActivity", "onConsoleMessage consoleMessage = " + consoleMessage.message());
        return super.onConsoleMessage(consoleMessage);
    }
}
