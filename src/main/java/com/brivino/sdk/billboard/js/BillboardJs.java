package com.brivino.sdk.billboard.js;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.brivino.sdk.billboard.DismissClickListener;
import com.brivino.sdk.billboard.DismissRunnable;
import com.brivino.sdk.billboard.BillboardDialogHost;
import com.brivino.sdk.billboard.OpenUrlClickListener;
import com.brivino.sdk.core.dialog.TipDialog;
import com.brivino.sdk.core.util.AppUtils;
import com.brivino.sdk.core.util.HandlerUtils;
import com.brivino.sdk.core.util.LogUtils;
import com.brivino.sdk.core.util.PreferencesUtils;

/**
 * js注入
 */
public class BillboardJs {
    public static final String JS_INTERFACE_NAME = "GtsBillboard";

    public final Context context;
    public final BillboardDialogHost host;
    public TipDialog tipDialog;

    public BillboardJs(Context context, BillboardDialogHost host) {
        this.context = context;
        this.host = host;
    }

    /**
     * 关闭公告
     */
    @JavascriptInterface
    public void close() {
        LogUtils.i("BillboardJs", "onClose");
        // Dismissal runs through DismissRunnable, which receives this bridge and not the dialog
        // itself.
        HandlerUtils.runOnMainThread(new DismissRunnable(this));
    }

    /**
     * 获取保存的公告未读信息json
     *
     * @return billboard_info 保存的json
     */
    @SuppressWarnings("unused")
    @JavascriptInterface
    public String getBillBoardUnreadData() {
        // Returns whatever saveBillBoardUnreadData last stored under the same key, so page scripts
        // can keep unread state across loads.
        String json = PreferencesUtils.getString(context, "billboard_info");
        LogUtils.i("BillboardJs", "getBillBoardUnreadData json = " + json);
        return json;
    }


    /**
     * 获取指定包名应用的版本号
     */
    @JavascriptInterface
    public long getVersionCodeByPackageName(String packageName) {
        return AppUtils.getVersionCodeByPackageName(context, packageName);
    }

    /**
     * hykb链接需要安装好游快爆,未安装时提示下载
     */
    @SuppressWarnings("unused")
    @JavascriptInterface
    public void openUrl(String url) {
        LogUtils.i("BillboardJs", "openUrl url = " + url);
        if (!TextUtils.isEmpty(url)) {
            // Only links with this exact prefix are gated; a null or empty url, or any other
            // scheme, skips the check and reaches the openUrl call below.
            if (url.startsWith("hykb://")) {
                boolean isInstalled = AppUtils.hasInstallPackage(context.getApplicationContext(), "com.xmcy.hykb");
                if (!isInstalled) {
                    // JavascriptInterface methods are called on a WebView background thread, so the
                    // tip dialog is shown on the main thread. It is built once and reused; a later
                    // blocked link only re-shows it if it is hidden, so dialogs never stack.
                    HandlerUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (tipDialog == null) {
                                tipDialog = new TipDialog(context);
                                tipDialog.setContent("\u8be5\u5185\u5bb9\u6682\u65f6\u4ec5\u9650\u5728\u597d\u6e38\u5feb\u7206\u5185\u6253\u5f00\uff0c\u8bf7\u5148\u4e0b\u8f7d\u597d\u6e38\u5feb\u7206")
                                        .setConfirm("\u4e0b\u8f7d\u597d\u6e38\u5feb\u7206")
                                        .setCancel("\u5173\u95ed")
                                        .setOnCancelClickListener(new DismissClickListener(BillboardJs.this))
                                        .setOnConfirmClickListener(new OpenUrlClickListener(BillboardJs.this))
                                        .show();
                            } else {
                                if (!tipDialog.isShowing()) {
                                    tipDialog.show();
                                }
                            }
                        }
                    });
                    // Returning here keeps the blocked link from also being passed to
                    // AppUtils.openUrl.
                    return;
                }
            }
        }
        AppUtils.openUrl(context, url);
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void saveBillBoardUnreadData(String json) {
        LogUtils.i("BillboardJs", "saveBillBoardUnreadData json = " + json);
        // Overwrites the previous value under the key that getBillBoardUnreadData reads.
        PreferencesUtils.saveString(context, "billboard_info", json);
    }
}
