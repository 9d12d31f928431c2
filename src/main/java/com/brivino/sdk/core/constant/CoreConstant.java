/*
 * Holds the SDK core's integer result codes for a signature-check failure, successful
 * initialization, and the quick-game and required-app environment limits.
 */
package com.brivino.sdk.core.constant;

public class CoreConstant {

    /**
     * 签名校验错误
     */
    public static final int GTS_CORE_HTTP_SIGN = 1005;

    /**
     * 初始化成功
     */
    public static final int GTS_CORE_INITED = 200001;

    /**
     * 必须快游戏才能玩
     */
    public static final int GTS_CORE_QUICK_LIMIT = 200002;

    /**
     * 必须指定的APP环境才能玩
     */
    public static final int GTS_CORE_ENV_LIMIT = 200003;

}
