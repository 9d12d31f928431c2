package com.brivino.sdk.core.mvp.interfaces;

import com.brivino.sdk.core.bean.ErrorBean;

/**
 * <pre>
 *      describe: View 基类接口
 * </pre>
 *
 */
public interface IBaseView<T> {


    /**
     * 当前 View 是否有效
     *
     * @return true：无效，false：有效
     */
    boolean isFinishing();

    /**
     * 接口请求异常提示
     *
     * @param errorBean {@link ErrorBean}
     */
    void showNetworkBadDialog(ErrorBean errorBean);

}
