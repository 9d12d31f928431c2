/*
 * Provides a single shared entry point that creates the FNWebView, initialises SdkLog from a
 * Context, and passes API handlers to SdkModuleRegistry. DefaultWebViewClient reads that registry
 * only once, in its constructor.
 */
package jsbridge;

import app.sdk.core.SdkLog;
import app.sdk.core.SdkModuleRegistry;
import jsbridge.dispatch.BridgeCore;

import android.content.Context;
import android.webkit.WebView;

import com.lanvelor.common.fn.web.base.ui.FNWebView;

public class BridgeManager {

    private BridgeManager() {

    }

    public static BridgeManager getInstance() {
        return SingletonHolder.INSTANCE.getInstance();
    }


    /**
     * The enum holder makes the JVM create INSTANCE, and with it the one BridgeManager, once and
     * thread-safely on first use.
     */
    private enum SingletonHolder {
        INSTANCE;
        private BridgeManager manager;
        SingletonHolder() {
            manager = new BridgeManager();
        }

        public BridgeManager getInstance() {
            return manager;
        }
    }


    public WebView createWebView(Context context){
        return new FNWebView(context);
    }


    public void init(Context context,int env){
        SdkLog.init(context);
    }


    public void registerApi(BridgeCore.ApiHandler api) {
        SdkModuleRegistry.register(api);
    }

}
