package cn.m4399.analy.extend

/**
 * Exception and data arrive in one call, so check exception before using data.
 */
interface AnalyticsExtendCallback<T> {
    /**
     * @param exception 错误信息对象
     * @param data      回调数据
     */
    fun onCallback(exception: Exception?, data: T)
}
