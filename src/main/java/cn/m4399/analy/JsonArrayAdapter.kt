/*
 * Presents a JsonArrayValue through the extension array interface, reading and writing its values
 * list in place, so every change shows in the wrapped array. Puts append and return this adapter
 * for chaining, and nested extension arrays and objects are unwrapped to their backing models when
 * stored. Typed getters return null for null or mismatched items and log a mismatch in debug
 * builds. Nested items come back wrapped in fresh adapters over the same model.
 */
package cn.m4399.analy

import android.util.Log

import cn.m4399.analy.extend.json.AnalyticsExtendJsonArray
import cn.m4399.analy.extend.json.AnalyticsExtendJsonObject

/**
 * JSON array adapter of extension interface
 *
 * @param array JSON array
 */
class JsonArrayAdapter(val array: JsonArrayValue) : AnalyticsExtendJsonArray {

    override fun size(): Int {
        return array.values.size
    }

    override fun clear() {
        array.values.clear()
    }

    override fun putOptional(value: Boolean?): AnalyticsExtendJsonArray {
        // A null argument still appends an element, so size grows by one.
        return also { array.values.add(value) }
    }

    override fun putOptional(value: Double?): AnalyticsExtendJsonArray {
        return also { array.values.add(value) }
    }

    override fun putOptional(value: Long?): AnalyticsExtendJsonArray {
        return also { array.values.add(value) }
    }

    override fun putOptional(value: String?): AnalyticsExtendJsonArray {
        return also { array.values.add(value) }
    }

    override fun putOptional(jsonArray: AnalyticsExtendJsonArray): AnalyticsExtendJsonArray {
        // Only a JsonArrayAdapter is accepted; any other implementation throws ClassCastException.
        // The inner array is stored by reference, not copied.
        return also { array.values.add((jsonArray as JsonArrayAdapter).array) }
    }

    /**
     * Stores the map of an AnalyticsJsonObject. Any other implementation throws ClassCastException.
     */
    override fun putOptional(jsonObject: AnalyticsExtendJsonObject): AnalyticsExtendJsonArray {
        return also { array.values.add((jsonObject as AnalyticsJsonObject).map) }
    }

    override fun getOptional(index: Int): Any? {
        return array.getItem(index)
    }

    override fun getBooleanOptional(index: Int): Boolean? {
        return array.getItem(index).let {
            if (it != null) {
                if (it is Boolean)
                    // This return leaves getBooleanOptional itself with the value; the null below
                    // is reached only for a null or non-Boolean item.
                    return it
                if (AppContext.isDebug)
                    Logger.log(Log.ERROR, "value type not is Boolean: %d -> %s", index, it)
            }
            null
        }
    }

    override fun getDoubleOptional(index: Int): Double? {
        return array.getItem(index).let {
            if (it != null) {
                if (it is Double)
                    return it
                if (AppContext.isDebug)
                    Logger.log(Log.ERROR, "value type not is Double: %d -> %s", index, it)
            }
            // There is no numeric conversion: a Long 5 read here yields null, while
            // getNumberOptional returns it.
            null
        }
    }

    override fun getLongOptional(index: Int): Long? {
        return array.getItem(index).let {
            if (it != null) {
                if (it is Long)
                    return it
                if (AppContext.isDebug)
                    Logger.log(Log.ERROR, "value type not is Long: %d -> %s", index, it)
            }
            null
        }
    }

    override fun getStringOptional(index: Int): String? {
        return array.getItem(index).let {
            if (it != null) {
                if (it is String)
                    return it
                if (AppContext.isDebug)
                    Logger.log(Log.ERROR, "value type not is String: %d -> %s", index, it)
            }
            null
        }
    }

    override fun getNumberOptional(index: Int): Number? {
        return array.getItem(index).let {
            if (it != null) {
                if (it is Number)
                    return it
                if (AppContext.isDebug)
                    Logger.log(Log.ERROR, "value type not is Number: %d -> %s", index, it)
            }
            null
        }
    }

    override fun getJsonArrayOptional(index: Int): AnalyticsExtendJsonArray? {
        return array.getItem(index).let {
            if (it != null) {
                if (it is JsonArrayValue)
                    // return@let ends only the lambda, so a match flows on to run and gets
                    // wrapped, while a null skips the wrap.
                    return@let it
                if (AppContext.isDebug)
                    Logger.log(Log.ERROR, "value type not is JsonArray: %d -> %s", index, it)
            }
            null
        }?.run {
            // Each call makes a new adapter over the same JsonArrayValue, so writes through it
            // change this array's nested element.
            JsonArrayAdapter(this)
        }
    }

    override fun getJsonObjectOptional(index: Int): AnalyticsExtendJsonObject? {
        return array.getItem(index).let {
            if (it != null) {
                if (it is JsonObjectModel)
                    return@let it
                if (AppContext.isDebug)
                    Logger.log(Log.ERROR, "value type not is JsonObject: %d -> %s", index, it)
            }
            null
        }?.run {
            // The model is wrapped without copying, as in the array case above.
            AnalyticsJsonObject(this)
        }
    }

    override fun toFormatString(indent: String): String {
        // Formatting is left to the model's toJson with the given indent.
        return array.toJson(indent)
    }

    override fun toString(): String {
        return array.toString()
    }
}
