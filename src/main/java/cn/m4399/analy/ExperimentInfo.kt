package cn.m4399.analy

/**
 * Holds one experiment assignment as three strings and maps it to and from a JsonObjectModel under
 * the keys exp, layer and group. fromJsonObject turns a missing key into an empty string. clone
 * and copy both return a shallow copy through Object.clone, and the fields are immutable Strings.
 */
class ExperimentInfo : JsonConvertible, JsonSerializable, Cloneable {
    // Experiment ID.
    var experiment: String = ""
    // Experiment layer.
    var layer: String = ""
    // Experiment group.
    var group: String = ""

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone() as ExperimentInfo
    }

    override fun toJsonObject(): JsonObjectModel {
        val json = JsonObjectModel()
        json.values["exp"] = experiment
        json.values["layer"] = layer
        json.values["group"] = group
        return json
    }

    @Throws(CloneNotSupportedException::class)
    fun copy(): ExperimentInfo {
        return super.clone() as ExperimentInfo
    }

    override fun fromJsonObject(jsonObject: JsonObjectModel) {
        experiment = jsonObject.getString("exp").orEmpty()
        layer = jsonObject.getString("layer").orEmpty()
        group = jsonObject.getString("group").orEmpty()
    }
}
