/*
 * Closes the code dialog on click; the dialog's dismiss() also hides its error tip.
 */
package com.brivino.sdk.code;

import android.view.View;

/**
 * 弹窗关闭点击监听器
 */
public final class DismissClickListener implements View.OnClickListener {

    public final CodeInputDialog dialog;

    public DismissClickListener(CodeInputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
