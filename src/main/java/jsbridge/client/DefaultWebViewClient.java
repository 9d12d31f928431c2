/*
 * Binds every handler from SdkModuleRegistry.getModules() to the bridge, logs load errors, and
 * tells an optional LoadListener when a page finishes loading.
 */
package jsbridge.client;

import app.sdk.core.SdkLog;
import app.sdk.core.SdkModuleRegistry;

import android.webkit.WebView;

public class DefaultWebViewClient extends BridgeWebViewClient {

    private LoadListener onStateChangeListener = null;// 这一块儿可以用来对外发送 load finished

    public DefaultWebViewClient(WebView webView) {
        super(webView);
    }

    @Override
    public void onAddFuncWrapper(BridgeBinder setter) {
        // This is called from the superclass constructor, so modules registered afterwards are
        // never bound to this client.
        setter.addApis(SdkModuleRegistry.getModules());
    }

    @Override
    public boolean onCostomParseUrl(WebView webView, String url) {
        return super.onCostomParseUrl(webView, url);
    }


    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
        SdkLog.logInfo("onReceivedError, errorCode = " + errorCode + ", url = " + failingUrl + ", description = " + description);
    }

    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        // The listener is optional and is notified on each finished page load while it is set.
        if (this.onStateChangeListener != null) {
            this.onStateChangeListener.onLoadFinished();
        }
    }

    public void setOnStateChangeListener(LoadListener onStateChangeListener) {
        this.onStateChangeListener = onStateChangeListener;
    }

    public interface LoadListener {
        void onLoadFinished();
    }
}
