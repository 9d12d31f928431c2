/*
 * Shared integer codes and string constants. The 10000x codes cover missing setup arguments, the
 * 11000x codes cover HTTP outcomes, and 120001 marks a callback event. It also holds two package
 * names and version thresholds named after them.
 */
package com.brivino.sdk.core.constant;

public class CommonConstant {

    // 常用类型code 通用错误码：错误码(10000x)
    // Options
    public static final int GTS_CODE_COMMON_OPTIONS_NULL = 100002;
    public static final int GTS_CODE_COMMON_OPTIONS_CONTEXT_NULL = 100003;
    public static final int GTS_CODE_COMMON_OPTIONS_GID_NULL = 100004;
    public static final int GTS_CODE_COMMON_OPTIONS_KEY_NULL = 100005;

    /**
     * All the shown 10000x values are distinct; 100001 is simply declared out of order here.
     */
    public static final int GTS_CODE_COMMON_ACTIVITY_NULL = 100001;
    public static final int GTS_CODE_COMMON_LISTENER_NULL = 100006;
    public static final int GTS_CODE_COMMON_INIT_NULL = 100007;

    // HTTP状态码(110001)
    public static final int GTS_CODE_HTTP_STATUS_UNKNOWNHOST = 110001;
    public static final int GTS_CODE_HTTP_STATUS_OTHER = 110002;
    public static final int GTS_CODE_HTTP_OK_JSON = 110003;
    public static final int GTS_CODE_HTTP_OK_LOGIC = 110004;

    // code取值
    public final static int GTS_CODE_HTTP_OK_BIZ = 1000;


    // 回调code（120001）
    /** 回调用户退出游戏 */
    public static final int GTS_CODE_CALLBACK_EXIT = 120001;


    // 厂商包名
    public static final String GTS_HKYB_PACKAGE_NAME = "com.xmcy.hykb";
    public static final String GTS_HYKB_TOOL_PACKAGE_NAME = "com.hykb.yuanshenmap";



    /**
     * Version thresholds paired by name with the two package names above.
     */
    public static final int GTS_HYKB_SUPPORT_LOW_VERSION = 237;
    public static final int GTS_HYKB_TOOL_SUPPROT_LOW_VERSION = 46;


}
