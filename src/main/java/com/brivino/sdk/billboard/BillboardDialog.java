package com.brivino.sdk.billboard;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.brivino.sdk.billboard.js.BillboardJs;
import com.brivino.sdk.billboard.listener.GtsBillboardListener;
import com.brivino.sdk.core.GlobalManager;
import com.brivino.sdk.core.GtsCore;
import com.brivino.sdk.core.dialog.AbstractBodyDialog;
import com.brivino.sdk.core.dialog.AbstractNoneDialog;
import com.brivino.sdk.core.js.CoreJs;
import com.brivino.sdk.core.util.LogUtils;
import com.brivino.sdk.core.util.PreferencesUtils;
import com.brivino.sdk.common.util.WebUtils;

@SuppressLint("SetJavaScriptEnabled")
public final class BillboardDialog extends AbstractNoneDialog implements BillboardDialogHost {

    @Override
    public final int getLayoutId() {
        return R.layout.gts_billboard_dialog_billboard;
    }

    @Override
    public final void initBaseBefore() {
        super.initBaseBefore();
        progressBar = findViewById(R.id.gts_billboard_dialog_billboard_progressbar);
        closeLayout = findViewById(R.id.gts_billboard_dialog_billboard_close_layout);
        webView = findViewById(R.id.gts_billboard_dialog_billboard_webview);
        closeLayout.setOnClickListener(new DialogCloseListener(this));
    }

    public BillboardDialog(Context context) {
        super(context);
    }

    /**
     * 监听回调
     */
    public BillboardListenerCallback listener;
    /**
     * 加载进度条
     */
    public ProgressBar progressBar;
    /**
     * 关闭窗口布局
     */
    public LinearLayout closeLayout;
    /**
     * 内容显示webview
     */
    public WebView webView;

    @Override
    public final void initUI() {
        //记录打开公告的时间
        PreferencesUtils.saveLong(context, "billboard_time", System.currentTimeMillis());

        WebUtils.setWebSettings(webView);
        webView.setBackgroundColor(0); // 透明背景
        webView.getBackground().setAlpha(0); // 透明背景
        webView.setWebChromeClient(new BillboardChromeClient(this));
        webView.setWebViewClient(new BillboardWebViewClient(this));
        BillboardJs js = new BillboardJs(GtsCore.getActivity(), this);
        webView.addJavascriptInterface(js, "GtsBillboard");
        webView.addJavascriptInterface(new CoreJs(webView), "GtsCore");
        String host = GlobalManager.getInstance().getApiConfig().apiGtsHost().currentHost;
        String url = host + "/notice-static/index.html?orientation=" + GtsCore.options.getOrientation();
        LogUtils.i(TAG, "url:" + url);
        webView.loadUrl(url);
    }

    @Override
    public final int getBackground() {
        return Color.TRANSPARENT;
    }

    @Override
    public final AbstractBodyDialog show() {
        // 如果关闭按钮显示（页面加载失败），隐藏它并重新加载页面
        if (closeLayout.getVisibility() == View.VISIBLE) {
            closeLayout.setVisibility(View.GONE);
            String host = GlobalManager.getInstance().getApiConfig().apiGtsHost().currentHost;
            String url = host + "/notice-static/index.html?orientation=" + GtsCore.options.getOrientation();
            webView.loadUrl(url);
        }
        return super.show();
    }

    public final void close() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        if (null != listener) {
            BillboardListenerWrapper wrapper = (BillboardListenerWrapper) listener;
            GtsBillboardListener resultListener = wrapper.listener;
            if (resultListener != null) {
                resultListener.onClose();
            }
        }
    }

    public Dialog getInnerDialog() {
        return dialog;
    }

    public String getTag() {
        return TAG;
    }

}
