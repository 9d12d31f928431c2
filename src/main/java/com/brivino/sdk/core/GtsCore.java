/*
 * Entry point of the SDK. init checks the activity, options and their fields in turn, and the
 * first failure is reported through listener.onFailed with its code. The activity and options are
 * kept in static fields, a toast is shown when a non-official environment is selected, and the
 * work is handed to InitManager with the listener wrapped in InitListenerHolder. isInited reads
 * InitManager's flag, and release clears the stored activity.
 */
package com.brivino.sdk.core;

import android.app.Activity;
import android.text.TextUtils;

import com.brivino.sdk.core.constant.CommonConstant;
import com.brivino.sdk.core.constant.CoreConstant;
import com.brivino.sdk.core.env.ApiConfigDev;
import com.brivino.sdk.core.env.ApiConfigOnlineTest;
import com.brivino.sdk.core.env.IApiConfig;
import com.brivino.sdk.core.listener.GtsInitListener;
import com.brivino.sdk.core.util.ToastUtils;

/**
 * SDK入口
 */
public class GtsCore {
    public static Activity activity;
    public static GtsCoreOptions options;

    public static void init(Activity activity, GtsCoreOptions options, GtsInitListener listener) {
        if (activity == null) {
            if (listener != null) {
                listener.onFailed(CommonConstant.GTS_CODE_COMMON_ACTIVITY_NULL, "activity为null");
            }
            return;
        }
        // The activity is stored before the remaining checks, so it stays set even when a later
        // check fails, for example when options is null.
        GtsCore.activity = activity;
        if (options == null) {
            if (listener != null) {
                listener.onFailed(CommonConstant.GTS_CODE_COMMON_OPTIONS_NULL, "options为null");
            }
            return;
        }
        // This runs before options are stored, so a call after a successful init keeps the first
        // options and reports GTS_CORE_INITED.
        if (InitManager.getInstance().isInited()) {
            if (listener != null) {
                listener.onFailed(CoreConstant.GTS_CORE_INITED, "已初始化");
            }
            return;
        }

        // Options are stored before their fields are checked, so a failed context, gameId or key
        // check leaves these options assigned.
        GtsCore.options = options;

        if (GtsCore.options.getContext() == null) {
            if (listener != null) {
                listener.onFailed(CommonConstant.GTS_CODE_COMMON_OPTIONS_CONTEXT_NULL, "options的context为null");
            }
            return;
        }
        // TextUtils.isEmpty treats null and "" alike, so either value fails here and in the key
        // check.
        if (TextUtils.isEmpty(GtsCore.options.getGameId())) {
            if (listener != null) {
                listener.onFailed(CommonConstant.GTS_CODE_COMMON_OPTIONS_GID_NULL, "options的gameId为空");
            }
            return;
        }
        if (TextUtils.isEmpty(GtsCore.options.getKey())) {
            if (listener != null) {
                listener.onFailed(CommonConstant.GTS_CODE_COMMON_OPTIONS_KEY_NULL, "options的key为空");
            }
            return;
        }
        if (listener == null) {
            if (listener != null) {
                listener.onFailed(CommonConstant.GTS_CODE_COMMON_LISTENER_NULL, "listener为null");
            }
            return;
        }

        // Only the dev and online-test configs show a toast; the official config shows none.
        IApiConfig apiConfig = GlobalManager.getInstance().getApiConfig();
        if (apiConfig instanceof ApiConfigDev) {
            ToastUtils.showToast(R.string.gts_core_env_test);
        } else if (apiConfig instanceof ApiConfigOnlineTest) {
            ToastUtils.showToast(R.string.gts_core_env_ot);
        }
        // The final outcome reaches the listener from InitManager's onInitSuccessListener or
        // onInitFailureListener, which unwrap InitListenerHolder.
        InitManager.getInstance().init(activity, new InitListenerHolder(listener));
    }

    public static Activity getActivity() {
        return activity;
    }

    public static boolean isInited() {
        return InitManager.getInstance().isInited();
    }

    public static String getSDKVersion() {
        return "1.0.1.3";
    }

    /**
     * Only the activity is cleared; the options and InitManager's inited flag remain as they were.
     */
    public static void release() {
        activity = null;
    }

}
