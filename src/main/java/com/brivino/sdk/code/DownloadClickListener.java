/*
 * Handles a tap on the dialog's link text. When appUrl is non-empty and checkHykbVersionCode
 * passes, it opens appUrl as an ACTION_VIEW intent; otherwise it opens webUrl in a web page. In
 * either case the error tip is hidden afterwards.
 */
package com.brivino.sdk.code;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.brivino.sdk.core.util.AppUtils;
import com.brivino.sdk.common.util.WebUtils;

/**
 * 弹窗下载点击监听器
 */
public final class DownloadClickListener implements View.OnClickListener {

    public final CodeInputDialog dialog;

    public DownloadClickListener(CodeInputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        String url = dialog.info.appUrl;
        if (!TextUtils.isEmpty(url) && AppUtils.checkHykbVersionCode(dialog.getContext())) {
            //好游快爆版本符合时直接跳转到对应页面
            openHykbApp(dialog, url);
        } else {
            WebUtils.openWeb(dialog.getContext(), dialog.info.webUrl, "http://www.gamecenter.example");
        }
        dialog.tipView.setVisibility(View.INVISIBLE);
    }

    private void openHykbApp(CodeInputDialog dialog, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            dialog.getContext().startActivity(intent);
        } catch (Exception e) {
            WebUtils.openWeb(dialog.getContext(), dialog.info.webUrl, "http://www.gamecenter.example");
        }
    }
}
