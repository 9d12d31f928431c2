/*
 * Adds a confirm/cancel button bar to the body dialog and takes a fixed width from a dimension
 * resource. The builder-style setters only store text, colors and listeners. show applies them to
 * the views each time it runs and then delegates to the base show. The button views are looked up
 * in initBaseBefore, which the base constructor calls after inflating the bar from
 * getBottomLayoutId, so they exist before any setter or show call.
 */
package com.brivino.sdk.core.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brivino.sdk.core.R;

public abstract class AbstractDialog extends AbstractBodyDialog {

    View dividerView;

    // 底部
    TextView cancelTxt;
    TextView confirmTxt;

    /**
     * These values are stored here and applied only in show; a color of 0 counts as unset.
     */
    private String confirm;
    private int confirmColor;
    private String cancel;
    private int cancelColor;

    private View.OnClickListener onClickConfirmListener;
    private View.OnClickListener onClickCancelListener;

    public TextView getCancelTxt() {
        return cancelTxt;
    }

    public TextView getConfirmTxt() {
        return confirmTxt;
    }

    public AbstractDialog(Context context) {
        super(context);
    }

    /**
     * Replaces the base screen-width default; the base constructor reads it when sizing the frame.
     */
    public int getDialogWidth() {
        return (int) getContext().getResources().getDimension(R.dimen.dialog_width);
    }

    @Override
    public void initBaseBefore() {
        super.initBaseBefore();
        confirmTxt = findViewById(R.id.confirm_txt);
        cancelTxt = findViewById(R.id.cancel_txt);
        dividerView = findViewById(R.id.divider_view);

        // The wrapper reads onClickConfirmListener at click time, so a listener set after
        // construction still fires. Clicking does not dismiss the dialog by itself.
        confirmTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickConfirmListener != null) {
                    onClickConfirmListener.onClick(v);
                }
            }
        });
    }

    @Override
    public int getBottomLayoutId() {
        return R.layout.gts_core_dialog_abstract_bottom;
    }


    public int getBackground() {
        return R.drawable.gts_core_bg_default_dialog;
    }


    public AbstractDialog setConfirm(String confirm) {
        this.confirm = confirm;
        return this;
    }

    public AbstractDialog setConfirmColor(int confirmColor) {
        this.confirmColor = confirmColor;
        return this;
    }

    public AbstractDialog setCancel(String cancel) {
        this.cancel = cancel;
        return this;
    }

    public AbstractDialog setCancelColor(int cancelColor) {
        this.cancelColor = cancelColor;
        return this;
    }


    public AbstractDialog setOnConfirmClickListener(View.OnClickListener onClickConfirmListener) {
        this.onClickConfirmListener = onClickConfirmListener;
        return this;
    }

    public AbstractDialog setOnCancelClickListener(View.OnClickListener onClickCancelListener) {
        this.onClickCancelListener = onClickCancelListener;
        return this;
    }


    @Override
    public AbstractDialog show() {
        // Colors of 0 are skipped, so the value 0 can never be requested as a button color.
        if (confirmColor != 0) {
            confirmTxt.setTextColor(confirmColor);
        }
        if (cancelColor != 0) {
            cancelTxt.setTextColor(cancelColor);
        }

        // Empty or null cancel text selects the single-button layout. For example, setConfirm with
        // no setCancel hides cancel and the divider, and colors the confirm text #333333 unless
        // setConfirmColor gave a nonzero value.
        if (TextUtils.isEmpty(cancel)) {
            // 单个确定按钮
            cancelTxt.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
            confirmTxt.setBackgroundResource(R.drawable.gts_core_bg_default_dialog_single_btn);
            confirmTxt.setText(confirm);
            if (confirmColor == 0) {
                confirmTxt.setTextColor(Color.parseColor("#333333"));
            }
        } else {
            // 有确定和取消按钮
            cancelTxt.setVisibility(View.VISIBLE);
            // Re-shows both buttons and the divider. The cancel wrapper, like the confirm one,
            // reads its listener at click time.
            dividerView.setVisibility(View.VISIBLE);
            confirmTxt.setText(confirm);
            cancelTxt.setText(cancel);
            cancelTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickCancelListener != null) {
                        onClickCancelListener.onClick(v);
                    }
                }
            });
        }

        super.show();
        return this;
    }
}
