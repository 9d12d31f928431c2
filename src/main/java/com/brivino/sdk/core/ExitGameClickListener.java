/*
 * Click handler for a TipDialog button: it dismisses the dialog and then calls
 * AppUtils.killAllProcess with the activity it was built with.
 */
package com.brivino.sdk.core;

import android.app.Activity;
import android.view.View;

import com.brivino.sdk.core.dialog.TipDialog;
import com.brivino.sdk.core.util.AppUtils;

public final class ExitGameClickListener implements View.OnClickListener{
    public final TipDialog dialog;
    public final Activity activity;
    public ExitGameClickListener(TipDialog dialog, Activity activity){
        this.dialog =dialog;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        AppUtils.killAllProcess(activity);
    }
}
