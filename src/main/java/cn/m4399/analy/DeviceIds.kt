/*
 * Holds the OAID, VAID and AAID device identifiers and a support flag, and converts them to and
 * from a JsonObjectModel under matching keys.
 */
package cn.m4399.analy

/**
 * Device identifiers (OAID, VAID, AAID) and whether they are supported.
 */
open class DeviceIds(
    var support: Boolean = false,
    var oaid: String? = "",
    var vaid: String? = "",
    var aaid: String? = ""
) :
    JsonSerializable, JsonConvertible {
    /**
     * Two instances are equal only when the support flag and all three ids match. Null ids are
     * equal to each other.
     */
    override fun equals(other: Any?): Boolean {
        return other is DeviceIds
                && this.support == other.support
                && this.oaid == other.oaid
                && this.vaid == other.vaid
                && this.aaid == other.aaid
    }

    override fun toJsonObject(): JsonObjectModel {
        return JsonObjectModel().apply {
            values.put("support", support)
            values.put("oaid", oaid)
            values.put("vaid", vaid)
            values.put("aaid", aaid)
        }
    }

    override fun fromJsonObject(jsonObject: JsonObjectModel) {
        // A missing "support" key becomes false. Each id takes whatever getString returns,
        // replacing the empty-string default.
        this.support = jsonObject.getBoolean("support") ?: false
        this.oaid = jsonObject.getString("oaid")
        this.vaid = jsonObject.getString("vaid")
        this.aaid = jsonObject.getString("aaid")
    }

    companion object {
        private const val SUPPORT = "support"
        private const val OAID = "oaid"
        private const val VAID = "vaid"
        private const val AAID = "aaid"
    }
}
