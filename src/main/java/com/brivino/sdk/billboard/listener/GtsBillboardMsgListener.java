package com.brivino.sdk.billboard.listener;

/**
 * 说明：查询是否有最新公告监听器
 */

public interface GtsBillboardMsgListener {

    /**
     * 成功回调
     *
     * @param hasNew 是否有最新公告
     */
    void onSucceed(boolean hasNew);

    /**
     * 失败的回调
     *
     * @param code    错误码
     * @param message 错误信息
     */
    void onFailed(int code, String message);
}
