package com.brivino.sdk.core.mvp.interfaces;

/**
 * <pre>
 *      describe: Model 基类接口
 * </pre>
 *
 */
public interface IBaseModel {
}
