/*
 * Result callback for a request: loadSuccess carries the parsed bean, and loadFailure carries a
 * code and message.
 */
package com.brivino.sdk.core.mvp.interfaces;

public interface OnRequestListener<T> {
    /**
     * 请求成功回调
     * @param bean 返回结果
     */
    void loadSuccess(T bean);

    /**
     * 请求错误回调
     * @param code 错误码
     * @param msg 错误信息
     */
    void loadFailure(int code,String msg);
}
