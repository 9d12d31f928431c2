/*
 * Shared constants for the code dialog and requests: hint and error texts, the fallback page
 * handed to the web opener, server result codes, and the two local type values that tell
 * CheckCodeDialog and its submit listener whether the flow is activation (1) or gift (2).
 */
package com.brivino.sdk.code.constant;

public class CodeConstant {

    public static final String TEXT_GIFT_HINT = "请输入礼包码";
    public static final String TEXT_ACTIVATION_HINT = "请输入激活码";

    public static final String MSG_GIFT_CODE_EMPTY = "礼包码不能为空";
    public static final String MSG_ACTIVATION_CODE_EMPTY = "激活码不能为空";
    public static final String MSG_ERROR_NETWORK = "网络异常，请检查网络";

    public static final String STRING_GIFT_LINK_TITLE = "前往获取礼包码";
    public static final String STRING_DEFAULT_LINK = "http://www.portal.example";
    public static final String STRING_DIALOG_GIFT_TITLE = "礼包兑换";
    public static final String STRING_DIALOG_ACTIVATION_BUTTON = "激活";
    public static final String STRING_DIALOG_GIFT_BUTTON = "兑换";

    public static final int GTS_CODE_DEVICE_NOT_ACTIVE = 210002;
    public static final int GTS_CODE_DEVICE_NULL = 210003;
    public static final int GTS_CODE_CODE_NULL = 210004;
    public static final int GTS_CODE_ACTIVATION_NOT_OPEN = 210001;


    /**
     * Written into the cached device check after a successful activation code use.
     */
    public static final int GTS_CODE_HTTP_CHECK_DEVICE_ACTIVE = 113;

    public static final int GTS_CODE_LOCAL_TYPE_ACTIVATION = 1;
    public static final int GTS_CODE_LOCAL_TYPE_GIFT = 2;


}
