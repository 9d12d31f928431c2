package com.brivino.sdk.code;

/**
 * 弹窗提交点击监听器
 */
public interface CodeSubmitListener {
    /**
     * 提交激活码
     *
     * @param checkCode cdk/激活码
     */
    void onSubmit(String checkCode);
}
