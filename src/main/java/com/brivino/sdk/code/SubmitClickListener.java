/*
 * Validates the code dialog's input before handing it to submitListener. A missing network or an
 * empty code shows a tip in the dialog and skips the submit.
 */
package com.brivino.sdk.code;

import android.text.TextUtils;
import android.view.View;

import com.brivino.sdk.core.util.NetworkUtils;

/**
 * 弹窗提交点击监听器
 */
public final class SubmitClickListener implements View.OnClickListener {

    public final CodeInputDialog dialog;

    public SubmitClickListener(CodeInputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        String code = dialog.codeInput.getText().toString();
        CodeInputDialog dialog = this.dialog;
        // Network is checked first, so being offline with an empty field shows the network tip,
        // not the empty-code tip.
        if (!NetworkUtils.isConnected(dialog.getContext())) {
            dialog.tipView.setVisibility(View.VISIBLE);
            dialog.tipView.setText("\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc");
        } else if (TextUtils.isEmpty(code) && dialog.mode == 2) {
            dialog.tipView.setVisibility(View.VISIBLE);
            dialog.tipView.setText("\u793c\u5305\u7801\u4e0d\u80fd\u4e3a\u7a7a");
        } else if (TextUtils.isEmpty(code) && dialog.mode == 1) {
            dialog.tipView.setVisibility(View.VISIBLE);
            dialog.tipView.setText("\u6fc0\u6d3b\u7801\u4e0d\u80fd\u4e3a\u7a7a");
        } else {
            // With no submitListener set, a valid code is simply not submitted.
            if (dialog.submitListener != null) {
                dialog.submitListener.onSubmit(code);
            }
        }
    }
}
