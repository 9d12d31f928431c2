/*
 * Dialog where the player types an activation code (mode 1) or a gift code (mode 2). Views are
 * bound in initBaseBefore and listeners attached in initUI. show() fills the title, link text and
 * labels from info and mode, so both must be set before show() is called. Submitting goes through
 * SubmitClickListener to submitListener, while the close button, link and input tap are handled by
 * DismissClickListener, DownloadClickListener and InputClickListener. Back presses and outside
 * touches never close it.
 */
package com.brivino.sdk.code;

import android.app.Activity;
import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivino.sdk.core.GtsCore;
import com.brivino.sdk.core.dialog.AbstractBodyDialog;
import com.brivino.sdk.core.dialog.AbstractNoneDialog;
import com.brivino.sdk.core.util.InputFilterUtils;
import com.brivino.sdk.core.widget.floatedit.FloatInput;

/**
 * 激活码输入dialog
 */
public final class CodeInputDialog extends AbstractNoneDialog {

    /**
     * 提交监听器
     */
    public CodeSubmitListener submitListener;
    public ImageView closeButton;
    public TextView titleView;
    public EditText codeInput;
    public TextView tipView;
    public TextView submitButton;
    public TextView linkView;
    public View pointView;
    public FloatInput floatInput;
    /**
     * 弹窗类型(1:激活码,2:礼包码)
     */
    public int mode;
    //弹窗配置信息
    public CodeInfo info;

    public CodeInputDialog(Context con) {
        super(con);
    }

    @Override
    public final int getBackground() {
        return 0;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.gts_code_dialog_check_code;
    }

    @Override
    public final void initBaseBefore() {
        super.initBaseBefore();
        closeButton = findViewById(R.id.hykb_iv_close);
        titleView = findViewById(R.id.hykb_tv_title);
        codeInput = findViewById(R.id.hykb_edit_code);
        tipView = findViewById(R.id.hykb_tv_tip);
        submitButton = findViewById(R.id.hykb_btn_submit);
        linkView = findViewById(R.id.hykb_tv_link);
        pointView = findViewById(R.id.view_point);
        // The context is cast to Activity, so the dialog must be built with an Activity or this
        // throws ClassCastException.
        floatInput = new FloatInput((Activity) getContext());
    }

    @Override
    public final void initUI() {
        // With orientation 0 the field cannot take focus, so typing only happens through the
        // floating input opened on tap below; other orientations use normal focus and clear the
        // click listener.
        if (GtsCore.options.getOrientation() == 0) {
            codeInput.setFocusable(false);
            codeInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        } else {
            codeInput.setFocusable(true);
        }
        codeInput.setFilters(new InputFilter[]{InputFilterUtils.getUserNameFilter()});
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        closeButton.setOnClickListener(new DismissClickListener(this));
        //orientation为0时使用悬浮输入框
        if (GtsCore.options.getOrientation() == 0) {
            codeInput.setOnClickListener(new InputClickListener(this));
        } else {
            codeInput.setOnClickListener(null);
        }
        submitButton.setOnClickListener(new SubmitClickListener(this));
        linkView.setOnClickListener(new DownloadClickListener(this));
    }

    /**
     * 展示错误提示
     */
    public final void showTip(int show, String msg) {
        // show takes a View visibility constant; an empty or null msg leaves the previous text in
        // place and only changes visibility.
        if (tipView != null) {
            tipView.setVisibility(show);
            if (!TextUtils.isEmpty(msg)) {
                tipView.setText(msg);
            }
        }
    }

    @Override
    public final void dismiss() {
        // The empty message changes only visibility, so a reopened dialog starts without a visible
        // error.
        showTip(View.INVISIBLE, "");//弹框关闭时,错误提示置为隐藏
        super.dismiss();
    }

    @Override
    public final AbstractBodyDialog show() {
        titleView.setText(info.title);
        // Only linkType 1 shows the amount as link text; INVISIBLE keeps the view's space in the
        // layout.
        if (info.linkType == 1) {
            linkView.setText("" + info.amount);
            linkView.setVisibility(View.VISIBLE);
        } else {
            linkView.setVisibility(View.INVISIBLE);
        }
        // Any mode other than 2 gets activation labels; in that case the close button is gone and
        // the dialog is not cancelable, so the user cannot close it from the dialog.
        if (mode == 2) {//礼包显示兑换
            closeButton.setVisibility(View.VISIBLE);
            submitButton.setText("\u5151\u6362");
            codeInput.setHint("\u8bf7\u8f93\u5165\u793c\u5305\u7801");
        } else {//激活码显示激活
            closeButton.setVisibility(View.GONE);
            submitButton.setText("\u6fc0\u6d3b");
            codeInput.setHint("\u8bf7\u8f93\u5165\u6fc0\u6d3b\u7801");
        }
        return super.show();
    }
}
