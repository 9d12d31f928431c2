/*
 * Shows a non-cancelable dialog where the user types an activation or gift code, runs network and
 * empty checks, and passes the code and type to an OnSubmitListener. Callers chain
 * setCheckCodeBean, setType and setSubmitListener before show, which fills the title, link and
 * button texts from them. Server results come back through setTip, and dismiss hides the tip
 * again.
 */
package com.brivino.sdk.code.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivino.sdk.code.R;
import com.brivino.sdk.code.bean.CodeInfo;
import com.brivino.sdk.code.constant.CodeConstant;
import com.brivino.sdk.core.GtsCore;
import com.brivino.sdk.core.dialog.AbstractBodyDialog;
import com.brivino.sdk.core.dialog.AbstractNoneDialog;
import com.brivino.sdk.core.util.AppUtils;
import com.brivino.sdk.core.util.InputFilterUtils;
import com.brivino.sdk.core.util.NetworkUtils;
import com.brivino.sdk.common.util.WebUtils;
import com.brivino.sdk.core.widget.floatedit.FloatInput;

public class CheckCodeDialog extends AbstractNoneDialog {

    protected ImageView closeIv;
    protected TextView titleTv;
    protected EditText codeEdit;
    protected TextView tipTv;
    protected TextView submitBtn;
    protected TextView linkTv;
    protected View pointView;
    protected FloatInput floatInput;
    /**
     * Either GTS_CODE_LOCAL_TYPE_ACTIVATION or GTS_CODE_LOCAL_TYPE_GIFT; any other value is shown
     * like activation by setContent but matches neither empty check in handleSubmit.
     */
    private int type;
    private OnSubmitListener listener;

    /**
     * Must be set before show, since setContent and handleLink read it without a null check.
     */
    private CodeInfo bean;

    public CheckCodeDialog(Context context) {
        super(context);
    }

    @Override
    public int getBackground() {
        return Color.TRANSPARENT;
    }

    @Override
    public int getLayoutId() {
        return R.layout.gts_code_dialog_check_code;
    }


    @Override
    public void initBaseBefore() {
        super.initBaseBefore();
        closeIv = (ImageView) findViewById(R.id.hykb_iv_close);
        titleTv = (TextView) findViewById(R.id.hykb_tv_title);
        codeEdit = (EditText) findViewById(R.id.hykb_edit_code);
        tipTv = (TextView) findViewById(R.id.hykb_tv_tip);
        submitBtn = (TextView) findViewById(R.id.hykb_btn_submit);
        linkTv = (TextView) findViewById(R.id.hykb_tv_link);
        pointView = findViewById(R.id.view_point);
        // The cast needs the dialog to be built with an Activity context; the floating input is
        // created once here and reused on every tap.
        floatInput = new FloatInput((Activity) getContext());
    }

    @Override
    public void initUI() {
        // In landscape the code is typed through the floating input instead of the system keyboard
        if (GtsCore.options.getOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            codeEdit.setFocusable(false);
            codeEdit.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        } else {
            codeEdit.setFocusable(true);
        }
        codeEdit.setFilters(new InputFilter[]{InputFilterUtils.getUserNameFilter()});
        // The only way out is the close icon, which setContent hides outside the gift flow, so the
        // activation dialog closes only when the caller dismisses it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initListener();
    }


    protected void initListener() {
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        if (GtsCore.options.getOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            codeEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // pointView anchors the floating input, and the typed text goes into codeEdit,
                    // which is not focusable in landscape.
                    floatInput.show((Activity) getContext(), pointView, codeEdit);
                }
            });
        } else {
            codeEdit.setOnClickListener(null);
        }

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read without trimming, so a code of only spaces passes the empty checks.
                String content = codeEdit.getText().toString();
                handleSubmit(content);
            }
        });
        linkTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleLink();
            }
        });
    }

    protected void setContent() {
        titleTv.setText(bean.popContent);
        // linkTv becomes INVISIBLE rather than GONE, so the layout keeps its space when btnState
        // is not 1.
        if (bean.btnState == 1) {
            linkTv.setText("" + bean.btnContent);
            linkTv.setVisibility(View.VISIBLE);
        } else {
            linkTv.setVisibility(View.INVISIBLE);
        }
        if (type == CodeConstant.GTS_CODE_LOCAL_TYPE_GIFT) {
            closeIv.setVisibility(View.VISIBLE);
            submitBtn.setText(CodeConstant.STRING_DIALOG_GIFT_BUTTON);
            codeEdit.setHint(CodeConstant.TEXT_GIFT_HINT);
        } else {
            closeIv.setVisibility(View.GONE);
            submitBtn.setText(CodeConstant.STRING_DIALOG_ACTIVATION_BUTTON);
            codeEdit.setHint(CodeConstant.TEXT_ACTIVATION_HINT);
        }
    }

    protected void handleSubmit(String content) {
        // Checks run in order: network, then empty gift code, then empty activation code; the
        // first failure writes its message to the tip line and the listener is not called.
        if (!NetworkUtils.isConnected(getContext())) {
            tipTv.setVisibility(View.VISIBLE);
            tipTv.setText(CodeConstant.MSG_ERROR_NETWORK);
            return;
        }

        if (TextUtils.isEmpty(content) && type == CodeConstant.GTS_CODE_LOCAL_TYPE_GIFT) {
            tipTv.setVisibility(View.VISIBLE);
            tipTv.setText(CodeConstant.MSG_GIFT_CODE_EMPTY);
            return;
        }

        if (TextUtils.isEmpty(content) && type == CodeConstant.GTS_CODE_LOCAL_TYPE_ACTIVATION) {
            tipTv.setVisibility(View.VISIBLE);
            tipTv.setText(CodeConstant.MSG_ACTIVATION_CODE_EMPTY);
            return;
        }

        // Submitting does not dismiss the dialog; the caller reports the outcome through setTip or
        // closes it.
        if (listener != null) {
            listener.onSubmit(content, type);
        }
    }

    protected void handleLink() {
        // The btnKb URI is tried only when it is non-empty and AppUtils.checkHykbVersionCode
        // passes; if starting the activity throws, for example because nothing handles the URI,
        // btnLink is opened instead, with STRING_DEFAULT_LINK as the other argument.
        if (!TextUtils.isEmpty(bean.btnKb) && AppUtils.checkHykbVersionCode(getContext())) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bean.btnKb));
                getContext().startActivity(intent);
            } catch (Exception e) {
                WebUtils.openWeb(getContext(), bean.btnLink, CodeConstant.STRING_DEFAULT_LINK);
            }
        } else {
            WebUtils.openWeb(getContext(), bean.btnLink, CodeConstant.STRING_DEFAULT_LINK);
        }
        tipTv.setVisibility(View.INVISIBLE);
    }


    public CheckCodeDialog setCheckCodeBean(CodeInfo bean) {
        this.bean = bean;
        return this;
   }

   public CheckCodeDialog setType(int type){
       this.type = type;
       return this;
   }

    /**
     * Does nothing until initBaseBefore has found tipTv; an empty or null msg changes only
     * visibility and keeps the earlier text, and visible takes a View visibility constant.
     */
    public CheckCodeDialog setTip(String msg, int visible) {
        if (tipTv != null) {
            tipTv.setVisibility(visible);
            if (!TextUtils.isEmpty(msg)) {

                tipTv.setText(msg);
            }
        }
        return this;
    }

    public CheckCodeDialog setSubmitListener(OnSubmitListener l) {
        this.listener = l;
        return this;
    }


    @Override
    public void dismiss() {
        // Hides the tip so a reopened dialog does not show the last message.
        setTip("", View.INVISIBLE);
        super.dismiss();
    }

    @Override
    public AbstractBodyDialog show() {
        // Texts are refreshed from bean and type on every show, so setter changes made between
        // shows take effect.
        setContent();
        return super.show();
    }

    public interface OnSubmitListener {
        void onSubmit(String content, int type);
    }
}
