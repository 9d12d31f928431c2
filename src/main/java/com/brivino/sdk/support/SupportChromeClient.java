/*
 * Chrome client for the support WebView that turns page file inputs into a system image picker. It
 * stores the WebView's callback on the activity, and SupportWebActivity.onActivityResult answers
 * it under request code 2000. It also logs page console output.
 */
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

    public final void onProgressChanged(WebView webView, int newProgress) {
        super.onProgressChanged(webView, newProgress);
    }

    public final void onReceivedTitle(WebView webView, String title) {
        super.onReceivedTitle(webView, title);
    }

    public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
        // Any earlier pending callback is answered with an empty array before its reference is
        // overwritten.
        this.activity.cancelFileChooser();
        this.activity.filePathCallback = valueCallback;
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // The picker always asks for images, whatever accept types or multiple flag the page's
        // fileChooserParams carry.
        intent.setType("image/*");
        this.activity.startActivityForResult(Intent.createChooser(intent, "File Browser"), 2000);
        // Returning true tells the WebView the app will deliver the result through valueCallback
        // itself.
        return true;
    }

    public final void onConsoleMessage(String message, int lineNumber, String sourceID) {
        LogUtils.i("SupportWebActivity", "onConsoleMessage message = " + message);
        super.onConsoleMessage(message, lineNumber, sourceID);
    }

    /**
     * The page's console text is logged under the activity's tag before the default handling.
     */
    public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        LogUtils.i("SupportWebActivity", "onConsoleMessage consoleMessage = " + consoleMessage.message());
        return super.onConsoleMessage(consoleMessage);
    }
}
