/*
 * Bridges a WebView's JavaScript to the SDK token: getAccessToken returns the cached token, and
 * refreshAccessToken passes the script's success and failure callback names, with this object, to
 * InitManager for a refresh.
 */
package com.brivino.sdk.core.js;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.brivino.sdk.core.InitManager;
import com.brivino.sdk.core.JsCallParams;
import com.brivino.sdk.core.util.LogUtils;
import com.brivino.sdk.core.util.PreferencesUtils;

/**
 * 本地封装接口回调
 *
 */
public class CoreJs {

    public static final String JS_INTERFACE_NAME = "GtsCore";
    public final WebView webView;

    public CoreJs(WebView webView) {
        this.webView = webView;
    }

    /**
     * Static, so every instance shares it; while it is empty, each getAccessToken call reads
     * preferences, and once it is set it is returned without reading them again.
     */
    public static String accessToken = "";

    /**
     * 获取 access token
     *
     * @return token
     */
    @JavascriptInterface
    public String getAccessToken() {
        LogUtils.i("CoreJs", "getAccessToken");
        if (TextUtils.isEmpty(accessToken)) {
            accessToken = PreferencesUtils.getAccessToken();
        }
        return accessToken;
    }

    @JavascriptInterface
    public void refreshAccessToken(final String onSucceed, final String onFailed) {
        System.out.println("refreshAccessToken onSucceed:" + onSucceed + ",onFailed:" + onFailed);
        InitManager.getInstance().refreshToken(new JsCallParams(this, onSucceed, onFailed));
    }

}
