/*
 * Checks whether the device meets the app-environment policy in AppCheckConfigData and, when it
 * does not, shows a blocking LimitDialog and returns false. checkOk runs the required-app check
 * first and, through short-circuit evaluation, runs the forbidden-app check only if that passed,
 * so at most one dialog appears per call. A null or empty list in the config skips its check.
 */
package com.brivino.sdk.core.biz.check;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.brivino.sdk.core.bean.AppCheckConfigData;
import com.brivino.sdk.core.bean.CheckInfo;
import com.brivino.sdk.core.dialog.LimitDialog;
import com.brivino.sdk.core.util.AppUtils;
import com.brivino.sdk.core.util.LogUtils;

import java.util.List;

public class CheckBiz {
    private static String TAG = "CheckBiz";

    /**
     * Returns false as soon as a dialog is shown; the buttons act later, so the caller must stop
     * its own flow on false rather than wait for an answer.
     */
    public static boolean checkOk(Activity activity, AppCheckConfigData data) {
        return checkEnvFromChannelApp(activity, data) && checkEnvFromIllegalApp(activity, data);
    }

    private static boolean checkEnvFromChannelApp(Activity activity, AppCheckConfigData data) {
        List<CheckInfo> checkApps = data.getCheckApp();
        if (checkApps == null) {
            return true;
        }
        if (checkApps != null && checkApps.size() <= 0) {
            return true;
        }
        // Passes if any one listed package is installed; the loop breaks on the first hit, so
        // count ends as 0 or 1.
        int count = 0;
        for(int i = 0; i < checkApps.size(); i++){
            if(AppUtils.getPackageInfo(activity, checkApps.get(i).getPackageName()) != null){
                count ++;
                LogUtils.i(TAG, "checkEnvFromChannelApp packageName:" + checkApps.get(i).getPackageName());
                break;
            }
        }
        LogUtils.i(TAG, "=============," + data.getCheckAppTip() + "," + data.getIllegalAppTip() + ",count:" + count);
        if (count >= 1) {
            return true;
        }
        // No listed package is installed: the cancel button dismisses the dialog and kills all
        // processes, while the confirm button only opens the configured website and, when that is
        // empty, does nothing and leaves the dialog up.
        final LimitDialog limitDialog = new LimitDialog(activity);
        limitDialog
                .setCancel("\u9000\u51fa\u6e38\u620f")
                .setOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        limitDialog.dismiss();
                        AppUtils.killAllProcess(activity);
                    }
                })
                .setConfirm("\u524d\u5f80\u5b98\u7f51\u4e0b\u8f7d")
                .setOnConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtils.isEmpty(data.getWebsite())) {
                            return;
                        }
                        AppUtils.openUrl(activity, data.getWebsite());
                    }
                });
        limitDialog.show(data.getCheckAppTip());
        return false;
    }

    private static boolean checkEnvFromIllegalApp(Activity activity, AppCheckConfigData data) {
        List<CheckInfo> illegalApps = data.getIllegalApp();
        if (illegalApps == null) {
            return true;
        }
        if (illegalApps != null && illegalApps.size() <= 0) {
            return true;
        }
        // Unlike the required-app check, this scans the whole list and joins the names of every
        // installed entry; for example, with A, B and C listed and A and C installed, appName
        // becomes A, the separator, then C, and count is 2.
        StringBuilder appName = new StringBuilder();
        int count = 0;
        for (int i = 0; i < illegalApps.size(); i++) {
            if (AppUtils.getPackageInfo(activity, illegalApps.get(i).getPackageName()) != null) {
                LogUtils.i(TAG, "checkEnvFromIllegalApp packageName:" + illegalApps.get(i).getPackageName());
                // The separator is added only when a name is already present, so the joined text
                // never starts with one.
                if (!TextUtils.isEmpty(appName.toString())) {
                    appName.append("\u3001");
                }
                appName.append(illegalApps.get(i).getAppName());
                count++;
            }
        }
        if (count > 0) {
            final LimitDialog limitDialog = new LimitDialog(activity);
            limitDialog
                    .setConfirm("\u9000\u51fa\u6e38\u620f")
                    .setOnConfirmClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            limitDialog.dismiss();
                            AppUtils.killAllProcess(activity);
                        }
                    });
            // The {appname} placeholder in the tip is replaced by the joined names, so the tip
            // must be non-null whenever a match is found; the only button exits by killing all
            // processes.
            limitDialog.show(data.getIllegalAppTip().replace("{appname}", appName.toString()));
            return false;
        }
        return true;
    }
}
