package com.brivino.sdk.code;

/**
 * 说明：玩家弹窗填写礼包码回调
 */
public interface GiftCodeCallback {

    /**
     * 成功回调
     *
     * @param msg 成功提示
     */
    void onSucceed(String msg);

    /**
     * 失败的回调
     *
     * @param code    错误码
     * @param message 错误信息
     */
    void onFailed(int code, String message);

}
