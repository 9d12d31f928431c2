/*
 * Routes every navigation URL through the JS bridge before the WebView may load it, and exposes
 * doJavaCallJsFunc for calls from Java to page script. The constructor builds a BridgeBinder,
 * attaches it to the WebView (which also starts dispatch), then lets the subclass register
 * handlers through onAddFuncWrapper. shouldOverrideUrlLoading tries the bridge, then the subclass
 * hook, then external-scheme handling, and stops at the first that claims the URL.
 */
package jsbridge.client;

import app.sdk.core.SdkLog;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.ClientCertRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

public abstract class BridgeWebViewClient extends WebViewClient {


    private BridgeBinder mSetter;

    protected Context mContext;

    public abstract void onAddFuncWrapper(BridgeBinder setter);

    public BridgeWebViewClient(WebView webView) {

        mContext = webView.getContext();

        mSetter = new BridgeBinder(mContext);

        mSetter.attach(webView);
        // This runs inside this constructor, before any subclass field initialisers, so overrides
        // should rely only on the setter argument.
        this.onAddFuncWrapper(this.mSetter);

    }

    /**
     * Subclass hook, tried after the bridge and before default scheme handling; returning true
     * consumes the URL.
     */
    public boolean onCostomParseUrl(WebView webView, String url) {
        return false;
    }

    private boolean parseDefaultUrlScheme(WebView webView, String url) {
        if (url.startsWith("mqqwpa://")) {
            try {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                webView.getContext().startActivity(intent);
            } catch (Throwable th) {
                if (th instanceof ActivityNotFoundException && url.startsWith("mqqwpa://")) {
                    Toast.makeText(webView.getContext(), "请先安装手机QQ客户端", Toast.LENGTH_SHORT).show();
                }
                th.printStackTrace();
            }
            return true;
        }
        if (!url.startsWith("http") && !url.startsWith("https") && !url.startsWith("ssjjsy://") && !url.startsWith("4399://")) {
            try {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                webView.getContext().startActivity(intent);
                return true;
            } catch (Throwable th) {
                th.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * Each stage has its own try, so an exception in one falls through to the next stage. If no
     * stage claims the URL, WebViewClient's default decision applies.
     */
    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {

        SdkLog.logInfo("=== shouldOverrideUrlLoading ===: " + url);

        boolean result = false;
        try {
            result = this.parseUrl(url);
            if (result) {
                return true;
            }

        } catch (Throwable th) {
            th.printStackTrace();
        }
        try {
            result = this.onCostomParseUrl(webView, url);
            if (result) {
                return true;
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        try {
            result = this.parseDefaultUrlScheme(webView, url);
            if (result) {
                return true;
            }

        } catch (Throwable th) {
            th.printStackTrace();
        }

        return super.shouldOverrideUrlLoading(webView, url);
    }

    private boolean parseUrl(String url) {
        if (this.mSetter != null) {
            return this.mSetter.handleUrl(url);
        }

        return false;
    }

    @SuppressLint("NewApi")
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        SdkLog.logInfo("=== shouldInterceptRequest ===: " + url);
        return super.shouldInterceptRequest(view, url);
    }

    private X509Certificate[] certificatesChain;
    private PrivateKey clientCertPrivateKey;

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {

        SslCertificate sslCertificate = error.getCertificate();


        SdkLog.logInfo("===== onReceivedSslError   cName : " + sslCertificate.getIssuedBy().getCName() + " uName:" + sslCertificate.getIssuedTo().getOName());

        // Every SSL error cancels the load; nothing here calls proceed.
        handler.cancel();

        super.onReceivedSslError(webView, handler, error);
    }


    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onReceivedClientCertRequest(WebView view, final ClientCertRequest request) {

        // The request proceeds only with both a key and a non-empty chain; otherwise it is
        // cancelled.
        if (clientCertPrivateKey != null && certificatesChain != null && certificatesChain.length != 0) {
            request.proceed(clientCertPrivateKey, certificatesChain);

        } else {
            request.cancel();
        }

    }

    /**
     * Replaces the binder used for both URL parsing and Java-to-JS calls; null turns both into
     * silent no-ops.
     */
    public void setSetter(BridgeBinder setter) {
        this.mSetter = setter;
    }

    /**
     * Runs methodName(paramters) in the page through the core's script callback, and does nothing
     * without a binder.
     */
    public void doJavaCallJsFunc(String methodName, String paramters) {
        if (mSetter != null) {
            mSetter.callJs(methodName, paramters);
        }
    }

}
