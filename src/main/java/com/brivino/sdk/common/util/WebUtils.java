/*
 * Wraps WebView setup and clearing, and opens links in an external browser. setWebSettings applies
 * scrollbar, script, storage, cookie, cache, file-access, zoom and encoding settings in one pass
 * and returns the settings object. openWeb sends an ACTION_VIEW intent, replacing anything that is
 * not an http(s) URL with a fallback, and clearDataAndCache wipes a view's cache, form data and
 * history. All methods are static and share no state.
 */
package com.brivino.sdk.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Xml;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * @description Webview的一些封装, 以及打开浏览器的一些方法
 */
public class WebUtils {

    /**
     * WebView缓存目录名称
     */
    public static final String APP_CACAHE_DIRNAME = "/webcache";

    /**
     * 清除WebView的缓存、表单数据和历史记录
     */
    public static void clearDataAndCache(WebView webView) {
        // A null view is ignored.
        if (null == webView) {
            return;
        }
        // Passing true also deletes the cached files on disk, not only the in-memory cache.
        webView.clearCache(true);
        webView.clearFormData();
        webView.clearHistory();
    }

    /**
     * 用浏览器打开url，url不是http(s)地址时打开defaultURL
     *
     * @param url
     */
    public static void openWeb(Context context, String url, String defaultURL) {
        if (TextUtils.isEmpty(url) || (!url.startsWith("http://") && !url.startsWith("https://"))) {
            url = defaultURL;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
    }

    /**
     * 配置WebView
     */
    public static WebSettings setWebSettings(WebView webView) {
        // Applies only to API 11 through 16 (above 10, below 17), whose built-in bridge objects
        // are removed here before JavaScript is enabled below.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }

        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setScrollbarFadingEnabled(false);
        // This is the view's live settings object, so each setter below takes effect on this
        // WebView directly.
        WebSettings webSettings = webView.getSettings();



        // 缩放比例 1
        webSettings.setTextZoom(100);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSavePassword(false);
        // setSupportMultipleWindows(false) further down overrides this value, so multi-window
        // support ends disabled.
        webSettings.setSupportMultipleWindows(true);

        // 提高渲染优先级
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Render priority is only set below API 18.
            webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        }
        // setMediaPlaybackRequiresUserGesture exists from API 17 on, hence the guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // 允许自动播放
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }

        // From Lollipop on, third-party cookies are accepted and HTTPS pages may not load HTTP
        // subresources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Both calls need API 21. Third-party cookies are allowed for this view, and HTTPS
            // pages are blocked from loading HTTP subresources.
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // 禁止JS自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        // 不支持多窗口
        webSettings.setSupportMultipleWindows(false);
        /**
         * WebView缓存优化 使用不同的缓存模式可以设置加载数据的方式，有以下几种缓存模式：
         * LOAD_CACHE_ONLY:不使用网络，只读取本地缓存数据。 LOAD_DEFAULT:根据cache-control决定是否从网络上取数据。
         * LOAD_NO_CACHE:不使用缓存，只从网络获取数据。 LOAD_CACHE_ELSE_NETWORK，只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据
         */
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAllowFileAccess(false); // 防止攻击,不允许访问file文件

        // On API 16+ pages loaded from file URLs are also denied access to other files and to
        // other origins.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }

        // 启动数据库
        webSettings.setDatabaseEnabled(true);
        webView.getContext().getFilesDir().getAbsolutePath();
        // A wide viewport together with overview mode zooms out pages wider than the screen to fit
        // its width on load.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        // Zoom is turned off both for gestures and for the built-in controls.
        webSettings.setSupportZoom(false);
        // 页面是否可以缩放显示 (+ -)
        webSettings.setBuiltInZoomControls(false);
        webSettings.setNeedInitialFocus(false);

        // web编码
        webSettings.setDefaultTextEncodingName(Xml.Encoding.UTF_8.toString());

        // The same settings object is returned so the caller can add further settings on top of
        // these defaults.
        return webSettings;
    }
}
