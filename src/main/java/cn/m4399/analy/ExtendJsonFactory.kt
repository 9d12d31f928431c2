/*
 * Implements AnalyticsExtendJson by building an internal value, either a JsonObjectModel or a
 * JsonArrayValue, and wrapping it in AnalyticsJsonObject or JsonArrayAdapter. Strings are read
 * through fromJson. Lists, maps and org.json values go through the shared JsonConverter.DEFAULT.
 * The new* methods wrap empty values.
 */
package cn.m4399.analy

import cn.m4399.analy.extend.json.AnalyticsExtendJson
import cn.m4399.analy.extend.json.AnalyticsExtendJsonArray
import cn.m4399.analy.extend.json.AnalyticsExtendJsonObject
import org.json.JSONArray
import org.json.JSONObject

/**
 * Analytics json 解析工厂类，对外暴露
 */
class ExtendJsonFactory : AnalyticsExtendJson {
    override fun parse(json: String): AnalyticsExtendJsonObject {
        // apply returns the model itself after fromJson has run on it, so the wrapper receives the
        // filled instance.
        return AnalyticsJsonObject(JsonObjectModel().apply { fromJson(json) })
    }

    override fun parseArray(json: String): AnalyticsExtendJsonArray {
        // Same pattern as parse, but for a top-level array.
        return JsonArrayAdapter(JsonArrayValue().apply { fromJson(json) })
    }

    /**
     * This overload takes a plain List, while the one below takes an org.json JSONArray. Both go
     * through JsonConverter.
     */
    override fun toJsonArray(list: List<*>): AnalyticsExtendJsonArray {
        return JsonArrayAdapter(JsonConverter.DEFAULT.wrapList(list))
    }

    override fun toJsonObject(map: Map<String, Any?>): AnalyticsExtendJsonObject {
        return AnalyticsJsonObject(JsonConverter.DEFAULT.wrapMap(map))
    }

    override fun toJsonArray(ja: JSONArray): AnalyticsExtendJsonArray {
        return JsonArrayAdapter(JsonConverter.DEFAULT.wrapJsonArray(ja))
    }

    override fun toJsonObject(jo: JSONObject): AnalyticsExtendJsonObject {
        return AnalyticsJsonObject(JsonConverter.DEFAULT.wrapJsonObject(jo))
    }

    override fun newJsonArray(): AnalyticsExtendJsonArray {
        return JsonArrayAdapter(JsonArrayValue())
    }

    override fun newJsonObject(): AnalyticsExtendJsonObject {
        return AnalyticsJsonObject(JsonObjectModel())
    }
}
