/*
 * Adds version checks on top of the inherited getVersionCode. Each check compares the version code
 * of a fixed package named in CommonConstant against a minimum from the same class.
 * isQuickPlayRuntime passes the context straight to QuickPlayRuntime.
 */
package com.brivino.sdk.core.util;

import android.content.Context;

import com.brivino.sdk.core.constant.CommonConstant;

import gts.host.QuickPlayRuntime;

/**
 * 应用工具；通用成员同 common 模块的 AppUtils，这里加上好游快爆相关的校验
 */
public class AppUtils extends com.brivino.sdk.common.util.AppUtils {

    public static long getVersionCodeByPackageName(Context context, String packageName) {
        // Returns the same result as the inherited getVersionCode with the same arguments.
        return getVersionCode(context, packageName);
    }

    /**
     * 好游快爆已安装且版本不低于 237
     */
    public static boolean checkHykbVersionCode(Context context) {
        return getVersionCode(context, CommonConstant.GTS_HKYB_PACKAGE_NAME) >= CommonConstant.GTS_HYKB_SUPPORT_LOW_VERSION;
    }

    /**
     * 快爆工具已安装且版本不低于 46
     */
    public static boolean checkHykbToolVersionCode(Context context) {
        return getVersionCode(context, CommonConstant.GTS_HYKB_TOOL_PACKAGE_NAME) >= CommonConstant.GTS_HYKB_TOOL_SUPPROT_LOW_VERSION;
    }

    /**
     * 是否运行在快玩环境中
     */
    public static boolean isQuickPlayRuntime(Context context) {
        return QuickPlayRuntime.isRunning(context);
    }
}
