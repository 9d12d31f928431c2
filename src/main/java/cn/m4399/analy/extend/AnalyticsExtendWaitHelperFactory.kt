/*
 * Factory that AbsAnalyticsExtend caches lazily; newInstance supplies an
 * AnalyticsExtendWaitHelper.
 */
package cn.m4399.analy.extend

interface AnalyticsExtendWaitHelperFactory {
    fun newInstance(): AnalyticsExtendWaitHelper
}
