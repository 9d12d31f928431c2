/*
 * Builds a named analytics event with typed properties, optional timing and an optional route,
 * then submits it through the shared event sender. A factory creates the builder, chained setters
 * fill the wrapped event, and commit or commitAsync hands the same event object to the sender.
 * Timing measures from construction unless startTiming resets the start point.
 */
package cn.m4399.analy.api

import cn.m4399.analy.AnalyticsCore
import cn.m4399.analy.AnalyticsEvent
import cn.m4399.analy.JsonArrayValue
import cn.m4399.analy.JsonConverter
import org.json.JSONArray
import org.json.JSONObject

class MobileEvent private constructor(name: String) {

    private val event: AnalyticsEvent = AnalyticsEvent(name, true)
    /**
     * Set at construction, so endTiming without startTiming measures from when the builder was
     * made.
     */
    private var startTime: Long = System.currentTimeMillis()

    companion object {

        @JvmStatic
        fun maker(name: String): MobileEvent {
            return MobileEvent(name)
        }

        @JvmStatic
        fun viewMaker(): MobileEvent {
            // The escaped dollar keeps Kotlin from treating it as a template, so the name is
            // literally "$view".
            return MobileEvent("\$view")
        }
    }

    /**
     * Commit current event.
     */
    fun commit() {
        // False selects the synchronous commit; commitAsync differs only by passing true.
        AnalyticsCore.eventSender.lockKeyAndCommit(event, false)
    }

    fun commitAsync() {
        AnalyticsCore.eventSender.lockKeyAndCommit(event, true)
    }

    fun property(name: String, value: Double): MobileEvent {
        event.properties.values[name] = value
        return this
    }

    /**
     * Sets the route of this [MobileEvent] instance.
     */
    fun route(route: String): MobileEvent {
        // The string is parsed by fromJson into a JsonArrayValue, replacing any route set earlier.
        event.logRoute = JsonArrayValue().apply { fromJson(route) }
        return this
    }

    fun property(name: String, value: Float): MobileEvent {
        event.properties.values[name] = value.toDouble()
        return this
    }

    fun property(name: String, value: Int): MobileEvent {
        event.properties.values[name] = value.toLong()
        return this
    }

    fun property(name: String, value: Long): MobileEvent {
        event.setProperty(name, value)
        return this
    }

    fun property(name: String, value: String): MobileEvent {
        event.setProperty(name, value)
        return this
    }

    fun property(name: String, value: JSONArray): MobileEvent {
        event.properties.values[name] = JsonConverter.DEFAULT.wrapJsonArray(value)
        return this
    }

    fun property(name: String, value: JSONObject): MobileEvent {
        event.setProperty(name, JsonConverter.DEFAULT.wrapJsonObject(value))
        return this
    }

    fun property(name: String, value: Boolean): MobileEvent {
        event.properties.values[name] = value
        return this
    }

    /**
     * Stop timing of current event.
     */
    fun endTiming(): MobileEvent {
        // Duration is now minus startTime, e.g. startTiming at 1000 ms and endTiming at 1250 ms
        // store 250.
        event.setProperty(
            "\$event_duration",
            System.currentTimeMillis() - startTime
        )
        return this
    }

    /**
     * Start timing.
     */
    fun startTiming(): MobileEvent {
        this.startTime = System.currentTimeMillis()
        return this
    }

    fun title(title: String): MobileEvent {
        // Delegates to the String overload, so the title is stored as property "$title".
        return this.property("\$title", title)
    }
}
