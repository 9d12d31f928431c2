package com.brivino.sdk.core.listener;

/**
 * sdk 初始化回调接口
 *
 */
public interface GtsInitListener {

    /**
     * 初始化成功
     */
    void onSucceed();

    /**
     * 失败
     *
     * @param code 错误码
     * @param msg  错误信息
     */
    void onFailed(int code, String msg);
}
