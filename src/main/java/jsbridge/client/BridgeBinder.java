/*
 * Wraps one BridgeCore for a WebView client. The constructor creates and initialises the core,
 * addApi and addApis register handlers, and attach wires in the WebView and starts dispatch.
 * handleUrl and callJs forward to the core, and the null checks on core make every method a no-op
 * without it.
 */
package jsbridge.client;

import jsbridge.dispatch.BridgeCore;

import android.content.Context;
import android.webkit.WebView;

import java.util.List;

public class BridgeBinder {
    private BridgeCore core = null;

    public BridgeBinder(Context context) {
        this.core = new BridgeCore();
        this.core.init(context);
    }



    protected boolean handleUrl(String url) {
        boolean handled = false;
        if (this.core != null) {
            handled = this.core.handleUrlSafely(url);
        }
        return handled;
    }

    public void addApi(BridgeCore.ApiHandler apiController) {
        if (this.core != null) {
            this.core.addApi(apiController);
        }
    }

    /**
     * A null list is ignored; each element goes through addApi, so null or duplicate handlers are
     * dropped there.
     */
    public void addApis(List<BridgeCore.ApiHandler> apiControllers) {
        if (apiControllers != null) {
            for (BridgeCore.ApiHandler api : apiControllers) {
                addApi(api);
            }
        }

    }

    public void callJs(String methodName, String paramJson) {
        if (this.core != null) {
            this.core.callJs(methodName, paramJson);
        }
    }

    /**
     * Starting after attaching flushes any messages queued before start. A null WebView skips both
     * steps, so the core stays unstarted and keeps queueing.
     */
    public void attach(WebView webView) {
        if (webView != null && this.core != null) {
            this.core.attachWebView(webView);
            this.core.start();
        }
    }
}
