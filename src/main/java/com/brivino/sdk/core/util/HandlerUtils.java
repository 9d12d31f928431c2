package com.brivino.sdk.core.util;

/**
 * 主线程工具，同 common 模块的 HandlerUtils
 */
public class HandlerUtils extends com.brivino.sdk.common.util.HandlerUtils {
}
