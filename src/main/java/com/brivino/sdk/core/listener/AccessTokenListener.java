package com.brivino.sdk.core.listener;

/**
 * 类名称：AccessTokenListener
 * 类描述：获取accessToken接口回调
 */
public interface AccessTokenListener {

    /**
     * 获取成功
     *
     * @param accessToken
     */
    void onSucceed(String accessToken);

    /**
     * 获取失败
     *
     * @param errorCode
     * @param errorMsg
     */
    void onFailed(int errorCode, String errorMsg);
}
