/*
 * Result callback for activation flows: success carries no data, failure carries code and message.
 */
package com.brivino.sdk.code;

/**
 * 激活码结果回调
 */
public interface CodeActivationCallback {
    void onSucceed();
    void onFailed(int code,String msg);
}
