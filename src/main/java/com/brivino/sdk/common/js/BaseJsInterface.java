/*
 * Exposes a small set of native actions to script running in a WebView: closing the host, copying
 * text, opening http or https links outside the page, and showing a toast. Each bridge call is
 * logged through LogUtils before it acts. Only close goes to the main thread, where it is handed
 * to the listener.
 */
package com.brivino.sdk.common.js;

import android.content.Context;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.brivino.sdk.common.util.AppUtils;
import com.brivino.sdk.common.util.ClipboardUtils;
import com.brivino.sdk.common.util.HandlerUtils;
import com.brivino.sdk.common.util.LogUtils;
import com.brivino.sdk.common.util.ToastUtils;

public class BaseJsInterface {
    private static final String TAG = "BaseJsInterface";
    protected Context mContext;
    protected BaseJsListener mlistener;
    public BaseJsInterface(Context mContext, BaseJsListener mlistener) {
        this.mContext = mContext;
        this.mlistener = mlistener;
    }

    @JavascriptInterface
    public void close() {
        LogUtils.i(TAG, "close");
        // Bridge methods run on a WebView background thread, so the callback is posted to the main
        // thread. A null listener makes close do nothing after logging.
        HandlerUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (mlistener != null) {
                    mlistener.onClose();
                }
            }
        });
    }

    /**
     * 复制到剪贴板
     * @param text
     */
    @JavascriptInterface
    public void copy(String text) {
        LogUtils.i(TAG, "copy text = " + text);
        ClipboardUtils.copy(mContext, text);
    }

    /**
     * 跳转到浏览器
     */
    @JavascriptInterface
    public void jumpToWeb(String url) {
        LogUtils.i(TAG, "jumpToWeb url = " + url);
        // Only http and https pass. For example "javascript:..." or a relative "page.html", which
        // has no scheme, is logged and dropped.
        if (!isWebUrl(url)) {
            LogUtils.i(TAG, "jumpToWeb unsupported url = " + url);
            return;
        }
        AppUtils.openUrl(mContext, url);
    }

    private static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url.trim()).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * toast
     * @param text
     */
    @JavascriptInterface
    public void toast(String text) {
        LogUtils.i(TAG, "toast text = " + text);
        ToastUtils.showToast(mContext, text);
    }


    public interface BaseJsListener {
        void onClose();
    }
}
