/*
 * Builds one app-install analytics event and hands it to the install tracker. The event is created
 * when the builder is constructed, the chained property calls fill it in, and commit passes that
 * same event to the tracker. Numeric values are widened before storage, and JSON values go through
 * the default JsonConverter first.
 */
package cn.m4399.analy.api

import cn.m4399.analy.AnalyticsEvent
import cn.m4399.analy.AnalyticsManager
import cn.m4399.analy.Globals
import cn.m4399.analy.JsonConverter
import org.json.JSONArray
import org.json.JSONObject

class MobileAppInstallEvent {
    /**
     * Obtained from the analytics manager at construction, so every builder starts with a fresh
     * install event that all later calls mutate.
     */
    private val event: AnalyticsEvent = AnalyticsManager.getInstance().createAppInstallEvent()

    companion object {

        @JvmStatic
        fun marker(): MobileAppInstallEvent {
            return MobileAppInstallEvent()
        }
    }

    /**
     * commit app_install event
     */
    fun commit() {
        // Commit goes through Globals.manager rather than the AnalyticsManager.getInstance() used
        // to create the event.
        Globals.manager.appInstallTracker.commitEvent(event)
    }

    fun property(name: String, value: Double): MobileAppInstallEvent {
        event.properties.values[name] = value
        return this
    }

    fun property(name: String, value: Float): MobileAppInstallEvent {
        // Floats are widened to Double so every floating value is stored as Double.
        event.properties.values[name] = value.toDouble()
        return this
    }

    fun property(name: String, value: Int): MobileAppInstallEvent {
        // Ints are widened to Long, so 7 is stored as 7L, the same type the Long overload
        // produces.
        event.properties.values[name] = value.toLong()
        return this
    }

    fun property(name: String, value: Long): MobileAppInstallEvent {
        event.setProperty(name, value)
        return this
    }

    fun property(name: String, value: String): MobileAppInstallEvent {
        event.setProperty(name, value)
        return this
    }

    fun property(name: String, value: JSONArray): MobileAppInstallEvent {
        // The raw JSONArray is wrapped by the converter before storage instead of being stored as
        // given.
        event.properties.values[name] = JsonConverter.DEFAULT.wrapJsonArray(value)
        return this
    }

    fun property(name: String, value: JSONObject): MobileAppInstallEvent {
        event.setProperty(name, JsonConverter.DEFAULT.wrapJsonObject(value))
        return this
    }

    fun property(name: String, value: Boolean): MobileAppInstallEvent {
        event.properties.values[name] = value
        return this
    }

}
