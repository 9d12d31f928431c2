/*
 * A TipDialog shown with a fixed title and caller-given content text; initUI just defers to
 * TipDialog's empty hook.
 */
package com.brivino.sdk.core.dialog;

import android.content.Context;

public class LimitDialog extends TipDialog {
    public LimitDialog(Context context) {
        super(context);
    }

    @Override
    public void initUI() {
        super.initUI();
    }

    public void show(String tipData) {
        setTitle("温馨提示")
                .setContent(tipData)
                .show();
    }
}
