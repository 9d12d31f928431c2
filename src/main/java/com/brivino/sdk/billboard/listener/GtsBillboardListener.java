package com.brivino.sdk.billboard.listener;

/**
 * 说明：公告关闭监听器
 */
public interface GtsBillboardListener {

    /**
     * 关闭回调
     */
    void onClose();

    /**
     * 失败的回调
     *
     * @param code    错误码
     * @param message 错误信息
     */
    void onFailed(int code, String message);
}
