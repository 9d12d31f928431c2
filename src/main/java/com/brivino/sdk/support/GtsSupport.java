/*
 * Static entry points for the customer-support web page. initSDK stores the context, game id,
 * orientation, channel and secret in the CommonManager singleton, and openSupport later reads
 * them. initSDK must run first: with no stored context, openSupport does nothing and shows
 * nothing.
 */
package com.brivino.sdk.support;

import android.content.Context;
import android.content.Intent;

import com.brivino.sdk.common.CommonManager;
import com.brivino.sdk.common.util.NetworkUtils;
import com.brivino.sdk.common.util.ToastUtils;
import com.brivino.sdk.support.ui.SupportWebActivity;

public class GtsSupport {

    public static void initSDK(Context context, String gameId, int orientation, String channel, String secret) {
        CommonManager.getInstance().setContext(context);
        CommonManager.getInstance().setGameId(gameId);
        CommonManager.getInstance().setOrientation(orientation);
        CommonManager.getInstance().setChannel(channel);
        CommonManager.getInstance().setSecret(secret);
    }

    public static void openSupport(String uid) {
        // The user id is stored before the network check, so it is kept even when the page does
        // not open.
        CommonManager.getInstance().setUserId(uid);
        Context context = CommonManager.getInstance().getContext();
        if (context != null) {
            boolean connected = NetworkUtils.isConnected(context);
            if (!connected) {
                ToastUtils.showToast(context, "当前网络异常，请检查设备联网状态后重试");
                return;
            }
            Intent intent = new Intent(context, SupportWebActivity.class);
            // The stored context may not be an Activity, and starting an activity from such a
            // context requires this flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
