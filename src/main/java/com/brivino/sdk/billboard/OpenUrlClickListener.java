package com.brivino.sdk.billboard;

import android.view.View;

import com.brivino.sdk.billboard.js.BillboardJs;
import com.brivino.sdk.core.util.AppUtils;
import com.brivino.sdk.core.util.ConditionUtils;

/**
 * 打开链接点击事件监听
 */
public final class OpenUrlClickListener implements View.OnClickListener {

    public final BillboardJs js;

    public OpenUrlClickListener(BillboardJs js) {
        this.js = js;
    }

    @Override
    public final void onClick(View v) {
        if (ConditionUtils.isFastDoubleClick()) {
            return;
        }
        AppUtils.openUrl(js.context, "https://www.gamebox.example/app.html");
        js.tipDialog.dismiss();
    }

}
