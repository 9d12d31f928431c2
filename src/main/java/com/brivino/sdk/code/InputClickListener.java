/*
 * Tapping the code field opens the floating input with pointView and codeInput; this listener is
 * attached only when orientation is 0.
 */
package com.brivino.sdk.code;

import android.app.Activity;
import android.view.View;

/**
 * 弹窗输入框点击监听器
 */
public final class InputClickListener implements View.OnClickListener {

    public final CodeInputDialog dialog;

    public InputClickListener(CodeInputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.floatInput.show((Activity) dialog.getContext(), dialog.pointView, dialog.codeInput);
    }
}
