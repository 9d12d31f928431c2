/*
 * Carries one record of device and app state and converts it to and from a JsonObjectModel, using
 * keys that match the property names. toJsonObject writes every field, and fromJsonObject reads
 * every key back, so a record written by one and read by the other keeps its values. A missing key
 * falls back to the property's starting default: an empty string, 0 or false.
 */
package cn.m4399.analy

class StateSnapshot : JsonConvertible, JsonSerializable {
    var screenWidth: Int = 0
    var screenHeight: Int = 0
    var realScreenWidth: Int = 0
    var realScreenHeight: Int = 0
    var root: Boolean = false
    var emulator: Boolean = false
    var xposed: Boolean = false
    var harmonyOS: Boolean = false
    var distinctId: String = ""
    var sid: String = ""
    var oaid: String = ""
    var vaid: String = ""
    var aaid: String = ""
    var imei: String = ""
    var imsi: String = ""
    var mac: String = ""
    var androidId: String = ""
    var model: String = ""
    var brand: String = ""
    var manufacturer: String = ""
    var system: String = ""
    var cpu: String = ""
    var ram: String = ""
    var rom: String = ""
    var userAgent: String = ""

    /**
     * Screen sizes are written as Long because fromJsonObject reads them back through getLong.
     */
    override fun toJsonObject(): JsonObjectModel {
        val builder = JsonObjectModel()
        builder.put("distinctId", distinctId)
        builder.put("sid", sid)
        builder.put("oaid", oaid)
        builder.put("vaid", vaid)
        builder.put("aaid", aaid)
        builder.put("imei", imei)
        builder.put("imsi", imsi)
        builder.put("mac", mac)
        builder.put("androidId", androidId)
        builder.put("model", model)
        builder.put("brand", brand)
        builder.put("manufacturer", manufacturer)
        builder.put("system", system)
        builder.put("cpu", cpu)
        builder.put("ram", ram)
        builder.put("rom", rom)
        builder.put("screenWidth", screenWidth.toLong())
        builder.put("screenHeight", screenHeight.toLong())
        builder.put("realScreenWidth", realScreenWidth.toLong())
        builder.put("realScreenHeight", realScreenHeight.toLong())
        builder.put("userAgent", userAgent)
        builder.put("root", root)
        builder.put("emulator", emulator)
        builder.put("xposed", xposed)
        builder.put("harmonyOS", harmonyOS)
        return builder
    }

    /**
     * Fields are assigned in order, so if one read throws, the fields before it already hold new
     * values and the fields after it keep their old ones.
     */
    override fun fromJsonObject(jsonObject: JsonObjectModel) {
        distinctId = jsonObject.getString("distinctId") ?: ""
        sid = jsonObject.getString("sid") ?: ""
        oaid = jsonObject.getString("oaid") ?: ""
        vaid = jsonObject.getString("vaid") ?: ""
        aaid = jsonObject.getString("aaid") ?: ""
        imei = jsonObject.getString("imei") ?: ""
        imsi = jsonObject.getString("imsi") ?: ""
        mac = jsonObject.getString("mac") ?: ""
        androidId = jsonObject.getString("androidId") ?: ""
        model = jsonObject.getString("model") ?: ""
        brand = jsonObject.getString("brand") ?: ""
        manufacturer = jsonObject.getString("manufacturer") ?: ""
        system = jsonObject.getString("system") ?: ""
        cpu = jsonObject.getString("cpu") ?: ""
        ram = jsonObject.getString("ram") ?: ""
        rom = jsonObject.getString("rom") ?: ""
        // toIntExact throws ArithmeticException when a value is outside Int range, such as
        // 3000000000, rather than wrapping it. A value of 1080 comes back as 1080, and a missing
        // key gives 0.
        screenWidth = jsonObject.getLong("screenWidth")?.let { Math.toIntExact(it.toLong()) } ?: 0
        screenHeight = jsonObject.getLong("screenHeight")?.let { Math.toIntExact(it.toLong()) } ?: 0
        realScreenWidth = jsonObject.getLong("realScreenWidth")?.let { Math.toIntExact(it.toLong()) } ?: 0
        realScreenHeight = jsonObject.getLong("realScreenHeight")?.let { Math.toIntExact(it.toLong()) } ?: 0
        userAgent = jsonObject.getString("userAgent") ?: ""
        root = jsonObject.getBoolean("root") ?: false
        emulator = jsonObject.getBoolean("emulator") ?: false
        xposed = jsonObject.getBoolean("xposed") ?: false
        harmonyOS = jsonObject.getBoolean("harmonyOS") ?: false
    }
}
