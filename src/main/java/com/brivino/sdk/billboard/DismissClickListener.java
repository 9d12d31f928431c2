package com.brivino.sdk.billboard;

import android.view.View;

import com.brivino.sdk.billboard.js.BillboardJs;

/**
 * 取消对话框点击事件监听
 */
public final class DismissClickListener implements View.OnClickListener {

    public final BillboardJs js;

    public DismissClickListener(BillboardJs js) {
        this.js = js;
    }

    @Override
    public final void onClick(View v) {
        js.tipDialog.dismiss();
    }

}
