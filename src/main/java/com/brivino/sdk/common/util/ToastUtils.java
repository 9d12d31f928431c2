/*
 * Shows short or long toasts from any thread. A call made off the main thread posts the toast to
 * the main thread through HandlerUtils, and the overload without a context takes the one held by
 * CommonManager.
 */
package com.brivino.sdk.common.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.brivino.sdk.common.CommonManager;

public class ToastUtils {
    public static void showLongToast(final Context context, final String msg){
        //解决非UI线程的toast
        if (HandlerUtils.isMainThread()) {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        } else {
            HandlerUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    public static void showToast(String msg) {
        // Empty text, or no context available from CommonManager, makes this call do nothing
        // rather than fail.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        Context context = CommonManager.getInstance().getContext();
        if (context == null) {
            return;
        }
        showToast(context, msg);
    }

    public static void showToast(final Context context, final String msg){
        //解决非UI线程的toast
        if (HandlerUtils.isMainThread()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            HandlerUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

}
