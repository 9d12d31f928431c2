/*
 * Collects required property paths for one event name and registers them with the event sender on
 * commit. Each name is recorded as "properties.<name>", e.g. "properties.level".
 */
package cn.m4399.analy.api

import cn.m4399.analy.AnalyticsCore
import cn.m4399.analy.FieldPathBuilder

class MobileEventRules(private val eventName: String) {
    private val rules = FieldPathBuilder(false)

    companion object {

        @JvmStatic
        fun maker(eventName: String): MobileEventRules {
            return MobileEventRules(eventName)
        }
    }

    /**
     * Commit current rules.
     */
    fun commit() {
        // Until commit runs, the collected paths stay local to this builder.
        AnalyticsCore.eventSender.updateRules(eventName, rules)
    }

    fun required(name: String): MobileEventRules {
        rules.addFieldPath("properties.$name")
        return this
    }
}
