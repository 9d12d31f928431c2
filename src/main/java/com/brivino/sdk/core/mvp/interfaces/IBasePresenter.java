package com.brivino.sdk.core.mvp.interfaces;

/**
 * <pre>
 *      describe: Presenter 基类接口
 * </pre>
 *
 */
public interface IBasePresenter {
}
