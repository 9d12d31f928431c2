/*
 * Forwards every global-property put, late getter registration and removal straight to
 * AnalyticsFacade, keeping no state of its own, so what each property does at event time is
 * decided there.
 */
package cn.m4399.analy

import cn.m4399.analy.extend.AnalyticsExtendInternalGlobalProperties
import cn.m4399.analy.extend.AnalyticsExtendPropertyGetter

/**
 * Global properties backed by the event processor.
 */
class AnalyticsGlobalProperties : AnalyticsExtendInternalGlobalProperties {
    override fun put(name: String, value: Double) { AnalyticsFacade.setProperty(name, value) }
    override fun put(name: String, value: Float) { AnalyticsFacade.setProperty(name, value) }
    /** Int values take the value before the name, unlike the other setProperty overloads. */
    override fun put(name: String, value: Int) { AnalyticsFacade.setProperty(value, name) }
    override fun put(name: String, value: Long) { AnalyticsFacade.setProperty(name, value) }
    override fun put(name: String, value: String) { AnalyticsFacade.setProperty(name, value) }
    override fun put(name: String, value: Boolean) { AnalyticsFacade.setProperty(name, value) }
    /**
     * The name, onSubmission flag and getter are passed through unchanged in one setProperty
     * overload.
     */
    override fun late(
            name: String, onSubmission: Boolean, getter: AnalyticsExtendPropertyGetter<*>
    ) { AnalyticsFacade.setProperty(name, onSubmission, getter) }

    /**
     * Removal calls dropProperty rather than a setProperty overload.
     */
    override fun remove(name: String) { AnalyticsFacade.dropProperty(name) }
}
