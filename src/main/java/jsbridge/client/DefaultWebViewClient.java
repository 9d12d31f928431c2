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
        setter.addApis(SdkModuleRegistry.getModules());
    }

    @Override
    public boolean onCostomParseUrl(WebView webView, String str) {
        return super.onCostomParseUrl(webView, str);
    }


    @Override
    public void onReceivedError(WebView webView, int i, String str, String str2) {
        super.onReceivedError(webView, i, str, str2);
        SdkLog.logInfo("onReceivedError, errorCode = " + i + ", url = " + str2 + ", description = " + str);
    }

    public void onPageFinished(WebView webView, String str) {
        super.onPageFinished(webView, str);
        if (this.onStateChangeListener != null) {
            this.onStateChangeListener.onLoadFinished();
        }
    }

    public void setOnStateChangeListener(LoadListener onStateChangeListener2) {
        this.onStateChangeListener = onStateChangeListener2;
    }

    public interface LoadListener {
        void onLoadFinished();
    }
}
