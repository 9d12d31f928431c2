/*
 * WebView client for the captcha page. When the JS bridge binds, it exposes every registered SDK
 * module plus a captcha API wired to a new page listener. Load and HTTP errors are logged and then
 * passed on to the base client. The page start and finish callbacks only defer to the base class.
 */
package app.captcha.dialog;

import app.captcha.CaptchaApiInvoker;
import app.sdk.core.NetworkSdk;
import app.sdk.core.SdkLog;
import app.sdk.core.SdkModuleRegistry;
import jsbridge.client.BridgeBinder;
import jsbridge.client.BridgeWebViewClient;

import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

public class CaptchaWebViewClient extends BridgeWebViewClient {

    public CaptchaWebViewClient(WebView webView) {
        super(webView);
    }

    @Override
    public void onAddFuncWrapper(BridgeBinder bridgeBinder) {
        // Exposes every registered SDK module, plus a captcha API. That API holds the page
        // listener of the captcha shown at the moment the bridge binds.
        bridgeBinder.addApis(SdkModuleRegistry.getModules());
        // A new invoker is made for each bind, so each binding gets its own page listener.
        CaptchaApiInvoker jsApi = new CaptchaApiInvoker();
        jsApi.setListener(NetworkSdk.getInstance().createPageListener());
        bridgeBinder.addApi(jsApi);
    }


    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // On M and above the error code and description are read; otherwise only toString() is
        // logged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            SdkLog.logInfo("=== onReceivedError ===: code: " + error.getErrorCode() + "   msg: " + error.getDescription().toString());
        } else {
            SdkLog.logInfo("=== onReceivedError ===: code: " + error.toString());
        }
        // super runs after the logging so the base client's handling still applies.
        super.onReceivedError(view, request, error);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        // On M and above the reason, status and URL are logged; below M only the encoding is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            SdkLog.logInfo("=== onReceivedHttpError ===: msg: " + errorResponse.getReasonPhrase() + "   code: " + errorResponse.getStatusCode() + " url: " + request.getUrl());
        } else {
            SdkLog.logInfo("=== onReceivedHttpError ===: code: " + errorResponse.getEncoding());
        }
        super.onReceivedHttpError(view, request, errorResponse);
    }
}
