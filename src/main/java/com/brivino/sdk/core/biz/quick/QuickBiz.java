/*
 * Gates the game on a quick-play environment when the fast-check config enables it, showing an
 * exit-only dialog otherwise. State 1 turns the check on and any other value lets the game run;
 * both AppUtils checks must pass, and the runtime check is skipped when the version check fails.
 */
package com.brivino.sdk.core.biz.quick;

import android.app.Activity;
import android.view.View;

import com.brivino.sdk.core.bean.FastCheckConfigData;
import com.brivino.sdk.core.dialog.TipDialog;
import com.brivino.sdk.core.util.AppUtils;

public class QuickBiz {

    public static boolean quickOk(Activity activity, FastCheckConfigData configData) {
        if (configData.state == 1) {
            if (AppUtils.checkHykbToolVersionCode(activity) && AppUtils.isQuickPlayRuntime(activity)) {
                return true;
            }
            showQuickDialog(activity);
            return false;
        }
        return true;
    }

    private static void showQuickDialog(final Activity activity) {
        final TipDialog tipDialog = new TipDialog(activity);
        // show() is called before the click listener is set, so the chain relies on show returning
        // the dialog; the listener dismisses it and kills all processes.
        tipDialog
                .setTitle("\u63d0\u793a")
                .setContent("\u8be5\u6e38\u620f\u76ee\u524d\u4ec5\u652f\u6301\u5728\u5feb\u7206\u5feb\u73a9\u73af\u5883\u4e0b\u8fd0\u884c")
                .setConfirm("\u9000\u51fa\u6e38\u620f").show()
                .setOnConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tipDialog.dismiss();
                        AppUtils.killAllProcess(activity);
                    }
                });
    }

}
