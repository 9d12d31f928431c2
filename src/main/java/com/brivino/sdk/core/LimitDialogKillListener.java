/*
 * Click handler that dismisses the given LimitDialog and then passes the stored activity to
 * AppUtils.killAllProcess; the dismissal runs first, before the kill call.
 */
package com.brivino.sdk.core;

import android.app.Activity;
import android.view.View;

import com.brivino.sdk.core.dialog.LimitDialog;
import com.brivino.sdk.core.util.AppUtils;

public final class LimitDialogKillListener implements View.OnClickListener {
    public final LimitDialog dialog;
    public final Activity activity;

    public LimitDialogKillListener(LimitDialog limitDialog, Activity activity) {
        this.dialog = limitDialog;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        AppUtils.killAllProcess(this.activity);
    }
}
