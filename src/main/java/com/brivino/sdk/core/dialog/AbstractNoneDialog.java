/*
 * Full-screen variant: both the window and the frame width are set to MATCH_PARENT. It has no
 * bottom area, since getBottomLayoutId keeps the base value of zero.
 */
package com.brivino.sdk.core.dialog;

import android.content.Context;
import android.view.ViewGroup;

public abstract class AbstractNoneDialog extends AbstractBodyDialog {

    public AbstractNoneDialog(Context context) {
        super(context);
    }

    @Override
    public void initBaseBefore() {
        super.initBaseBefore();
        // 铺满全屏
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /** 铺满全屏 */
    @Override
    public int getDialogWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }
}
