/*
 * Methods the support page calls from JavaScript under the name SupportJsInterface. They read the
 * user id, channel and secret that GtsSupport stored in CommonManager. They also check or request
 * image permission, or open the app settings. The listener passed in is the hosting activity,
 * reached through listenerOf.
 */
package com.brivino.sdk.support;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.brivino.sdk.common.CommonManager;
import com.brivino.sdk.common.js.BaseJsInterface;
import com.brivino.sdk.common.util.HandlerUtils;
import com.brivino.sdk.common.util.LogUtils;
import com.brivino.sdk.common.util.Md5Utils;
import com.brivino.sdk.common.util.PermissionUtils;

public final class SupportJsInterface extends BaseJsInterface {
    /**
     * Static accessor so ImagePermissionRunnable can reach the listener held by the base class.
     */
    public static BaseJsListener listenerOf(SupportJsInterface supportJsInterface) {
        return supportJsInterface.mlistener;
    }

    public SupportJsInterface(Context context, SupportJsListener supportJsListener) {
        super(context, supportJsListener);
    }

    @JavascriptInterface
    public boolean hasImagePermission() {
        return PermissionUtils.hasImagePermission(this.mContext);
    }

    @JavascriptInterface
    public void openSettings() {
        PermissionUtils.openSettingsForAppInfo(this.mContext);
    }

    @JavascriptInterface
    public void requestImagePermission() {
        LogUtils.i("SupportJsInterface", "requestImagePermission");
        // JavaScript interface calls arrive on a WebView background thread, so the request is
        // posted to the main thread.
        HandlerUtils.runOnMainThread(new ImagePermissionRunnable(this));
    }

    @JavascriptInterface
    public String getChannel() {
        LogUtils.i("SupportJsInterface", "getChannel");
        return CommonManager.getInstance().getChannel();
    }

    @JavascriptInterface
    public String getUid() {
        LogUtils.i("SupportJsInterface", "getUid");
        return CommonManager.getInstance().getUserId();
    }

    @JavascriptInterface
    public String getToken() {
        LogUtils.i("SupportJsInterface", "getToken");
        // The three values are joined without separators before hashing. For example, uid "42",
        // channel "c1" and secret "s" hash the text "42c1s". A value still null is joined as the
        // text "null".
        return Md5Utils.md5(CommonManager.getInstance().getUserId() + CommonManager.getInstance().getChannel() + CommonManager.getInstance().getSecret());
    }
}
