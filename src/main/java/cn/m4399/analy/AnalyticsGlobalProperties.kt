package cn.m4399.analy

import cn.m4399.analy.extend.AnalyticsExtendInternalGlobalProperties
import cn.m4399.analy.extend.AnalyticsExtendPropertyGetter

/**
 * Global properties backed by the event processor.
 */
class AnalyticsGlobalProperties : AnalyticsExtendInternalGlobalProperties {
    override fun put(name: String, value: Double) = AnalyticsCore.instance.setProperty(name, value)
    override fun put(name: String, value: Float) = AnalyticsCore.instance.setProperty(name, value)
    /**
     * Int values go through cacheInt, which takes the value before the name, unlike the
     * setProperty overloads.
     */
    override fun put(name: String, value: Int) = AnalyticsCore.instance.cacheInt(value, name)
    override fun put(name: String, value: Long) = AnalyticsCore.instance.setProperty(name, value)
    override fun put(name: String, value: String) = AnalyticsCore.instance.setProperty(name, value)
    override fun put(name: String, value: Boolean) = AnalyticsCore.instance.setProperty(name, value)
    /**
     * Registers a getter rather than a fixed value. The onSubmission flag is passed through as
     * given.
     */
    override fun late(
            name: String, onSubmission: Boolean, getter: AnalyticsExtendPropertyGetter
    ) = AnalyticsCore.instance.setLateProperty(name, onSubmission, getter)

    /**
     * Removes a property by name, whichever put or late call registered it.
     */
    override fun remove(name: String) = AnalyticsCore.instance.dropProperty(name)
}
