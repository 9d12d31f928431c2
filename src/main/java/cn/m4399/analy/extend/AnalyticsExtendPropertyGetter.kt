/*
 * Extension-side PropertyGetter whose get maps an event name to a nullable value.
 */
package cn.m4399.analy.extend

import cn.m4399.analy.PropertyGetter

/**
 * 属性获取 Getter
 */
interface AnalyticsExtendPropertyGetter<T> : PropertyGetter {
    override fun get(eventName: String): Any?
}
