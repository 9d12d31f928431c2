package cn.m4399.analy

internal class DeviceInfo2 : JsonConvertible, JsonSerializable {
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

    override fun toJsonObject(): JsonObjectModel {
        val builder = JsonObjectModel()
        builder.json.put("distinctId", distinctId)
        builder.json.put("sid", sid)
        builder.json.put("oaid", oaid)
        builder.json.put("vaid", vaid)
        builder.json.put("aaid", aaid)
        builder.json.put("imei", imei)
        builder.json.put("imsi", imsi)
        builder.json.put("mac", mac)
        builder.json.put("androidId", androidId)
        builder.json.put("model", model)
        builder.json.put("brand", brand)
        builder.json.put("manufacturer", manufacturer)
        builder.json.put("system", system)
        builder.json.put("cpu", cpu)
        builder.json.put("ram", ram)
        builder.json.put("rom", rom)
        builder.json.put("screenWidth", screenWidth.toLong())
        builder.json.put("screenHeight", screenHeight.toLong())
        builder.json.put("realScreenWidth", realScreenWidth.toLong())
        builder.json.put("realScreenHeight", realScreenHeight.toLong())
        builder.json.put("userAgent", userAgent)
        builder.json.put("root", root)
        builder.json.put("emulator", emulator)
        builder.json.put("xposed", xposed)
        builder.json.put("harmonyOS", harmonyOS)
        return builder
    }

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
