/*
 * Shows short or long toasts from any thread, taking the context from GtsCore.options when none is
 * passed. Calls made off the main thread go through HandlerUtils.runOnMainThread, since a toast
 * needs a thread with a Looper.
 */
package com.brivino.sdk.core.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.brivino.sdk.core.GtsCore;

public class ToastUtils {

    /**
     * A resource id of 0 or a missing context shows nothing.
     */
    public static void showToast(int resourceId) {
        if (resourceId == 0) {
            return;
        }
        Context context = GtsCore.options.getContext();
        if (context == null) {
            return;
        }
        showToast(context, context.getResources().getString(resourceId));
    }

    /**
     * Null or empty text and a missing context are ignored; the Context overloads make no such
     * check.
     */
    public static void showToast(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        Context context = GtsCore.options.getContext();
        if (context == null) {
            return;
        }
        showToast(context, msg);
    }

    public static void showToast(final Context context, final String msg) {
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

    public static void showLongToast(final Context ctx, final String msg) {
        if (HandlerUtils.isMainThread()) {
            Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
        } else {
            HandlerUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
                }
            });
        }
    }
}
