package com.brivino.sdk.billboard;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.brivino.sdk.core.util.LogUtils;

public final class BillboardChromeClient extends WebChromeClient {
    
    public final BillboardDialog dialog;
    
    public BillboardChromeClient(BillboardDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
    }
    
    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        LogUtils.i(dialog.getTag(), "onProgressChanged newProgress = " + newProgress);
    }
    
    @Override
    public final void onConsoleMessage(String message, int lineNumber, String sourceID) {
        LogUtils.i(dialog.getTag(), "onConsoleMessage message = " + message);
        super.onConsoleMessage(message, lineNumber, sourceID);
    }
    
    @Override
    public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        LogUtils.i(dialog.getTag(), "onConsoleMessage consoleMessage = " + consoleMessage.message());
        return super.onConsoleMessage(consoleMessage);
    }
    
}
