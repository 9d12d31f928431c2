/*
 * Holds experiment groups and variables read from and written to JSON under the keys group_info
 * and variables. fromJsonObject rebuilds both from scratch, and toJsonObject writes them back
 * under the same keys, so the two round-trip. clone gives the copy its own group list and map.
 */
package cn.m4399.analy

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class AbTestConfig() : JsonConvertible, JsonSerializable, Cloneable {
    var groups: MutableList<ExperimentInfo> = CopyOnWriteArrayList<ExperimentInfo>()

    @JvmField
    var variables: java.util.AbstractMap<String, Any?> = ConcurrentHashMap<String, Any?>()

    @Throws(JsonException::class)
    override fun fromJsonObject(model: JsonObjectModel) {
        // Both collections are emptied first, so a key missing from the input leaves that
        // collection empty instead of keeping old entries.
        groups.clear()
        variables.clear()
        val groupsArray: JsonArrayValue? = model.getJsonArray("group_info")
        groupsArray?.let { values ->
            var i = 0
            val len = values.values.size
            while (i < len) {
                val info: ExperimentInfo = ExperimentInfo()
                if (i < 0 || i >= values.values.size) {
                    throw JsonException("index is out of bounds: $i")
                }
                val item = values.values[i]
                // A non-object item throws, and the groups added before it stay in the list.
                if (item !is JsonObjectModel) {
                    throw JsonException("value type not is JsonObject: $i -> $item")
                }
                info.fromJsonObject(item)
                groups.add(info)
                i++
            }
        }
        // Values are put as the model stores them, without conversion.
        model.getJsonObject("variables")?.let { v: JsonObjectModel -> variables.putAll(LinkedHashMap(v.values)) }
    }

    override fun toJsonObject(): JsonObjectModel {
        val json: JsonObjectModel = JsonObjectModel()
        val converter: JsonConverter = JsonConverter.DEFAULT
        json.values["group_info"] = converter.wrapList(groups)
        json.values["variables"] = converter.wrapMap(variables)
        return json
    }

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): AbTestConfig {
        // super.clone leaves both fields shared with this object, so the lines below replace them:
        // each group is copied with ExperimentInfo.copy, and the variables go into a new HashMap
        // whose values are the same objects.
        val config: AbTestConfig = super.clone() as AbTestConfig
        val copy: MutableList<ExperimentInfo> =
            ArrayList<ExperimentInfo>(groups.size)
        groups.forEach { g: ExperimentInfo -> copy.add(g.copy()) }
        config.groups = copy
        config.variables = java.util.HashMap<String, Any?>(variables)
        return config
    }
}
