package com.brivino.sdk.core;

import android.app.Activity;
import android.view.View;

import com.brivino.sdk.core.dialog.LimitDialog;
import com.brivino.sdk.core.util.AppUtils;

/**
 * Behaves the same as LimitDialogKillListener: dismisses the dialog, then calls killAllProcess
 * with the activity.
 */
public final class LimitDialogKillListenerAlt implements View.OnClickListener {
    public final LimitDialog dialog;
    public final Activity activity;

    public LimitDialogKillListenerAlt(LimitDialog limitDialog, Activity activity) {
        this.dialog = limitDialog;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        AppUtils.killAllProcess(this.activity);
    }
}
