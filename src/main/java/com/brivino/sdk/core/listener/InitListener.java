package com.brivino.sdk.core.listener;

import com.brivino.sdk.core.bean.InitData;

/**
 * 类名称：InitListener
 * 类描述：初始化sdk
 */
public interface InitListener {

    /**
     * 初始化sdk成功
     * @param initData
     */
    void onSucceed(InitData initData);

    /**
     * 初始化sdk失败
     * @param errorCode
     * @param errorMsg
     */
    void onFailed(int errorCode, String errorMsg);
}
