/*
 * Collects the device environment that is sent with events and converts it to and from JSON. init
 * fills the fields from the initializer's env, AppContext and system services. One instance lives
 * at AnalyticsCore.basicInfo.env, and copy() makes independent copies of it. update() keeps a
 * copy's network type and user agent in line with that shared instance.
 */
package cn.m4399.analy

import android.content.Context
import android.os.Build
import android.util.Pair
import cn.m4399.analy.api.MobileAnalytics

/**
 * 设备信息相关的模块。
 */
class DeviceEnv : JsonConvertible, SdkInitializer, JsonSerializable, Cloneable {
    /** 屏幕宽度 */
    @JvmField
    var screenWidth = 0

    /** 屏幕高度 */
    @JvmField
    var screenHeight = 0

    /** 设备的实际屏幕宽度 */
    @JvmField
    var realScreenWidth = 0

    /** 设备的实际屏幕高度 */
    @JvmField
    var realScreenHeight = 0

    /** 网络类型 */
    @JvmField
    var networkType = ""

    /** 手机型号 */
    @JvmField
    var model = ""

    /** 设备品牌 */
    @JvmField
    var brand = ""

    /** 设备制造厂商 */
    @JvmField
    var manufacturer = ""

    /** 系统版本 */
    @JvmField
    var system = ""

    /** Cpu 类型 */
    @JvmField
    var cpu = ""

    /** 内存容量 */
    @JvmField
    var ram = ""

    /** 手机存储容量 */
    @JvmField
    var rom = ""

    /** sdk 名称 */
    @JvmField
    var sdkLib = ""

    /** sdk 版本 */
    @JvmField
    var sdk = ""

    /** 移动设备的 userAgent */
    @JvmField
    var userAgent = ""

    /** 发行环境 */
    @JvmField
    var appEnv = ""

    /** 是否 root */
    @JvmField
    var rooted = false

    /** 是否模拟器 */
    @JvmField
    var emulator = false

    /** 是否 xposed 框架 */
    @JvmField
    var xposed = false

    /** 名字空间 */
    @JvmField
    var namespace = ""

    /** 是否是鸿蒙系统 */
    @JvmField
    var harmonyOs = false

    /**
     * Object.clone makes a shallow copy, which is enough here: every field is an Int, Boolean or
     * String, so the copy shares no mutable state.
     */
    public override fun clone(): Any {
        return super.clone()
    }

    override fun preInit(context: Context) {
    }

    /**
     * Fields set before the namespace check are filled for every instance, namespaced or not.
     */
    override fun init(initializer: MobileAnalytics.Initializer) {
        // init throws if AppContext.appContext has not been assigned yet.
        val context = AppContext.appContext
        networkType = NetworkUtils.getNetworkType(context)
        sdkLib = "android"
        // The version text is fixed here, and the fallback user agent below spells out "2.7.0"
        // separately, so both must be changed together.
        sdk = "2.7.0_242"
        // With a namespace set, userAgent keeps this value even when it is empty, because the
        // fallback below is never reached.
        val env = initializer.env
        userAgent = env.userAgent
        appEnv = env.appEnv
        namespace = AppContext.namespace
        // With a non-empty namespace the method stops here, so hardware, screen and harmonyOs
        // fields keep their defaults of "", 0 and false.
        if (namespace.isNotEmpty()) {
            return
        }
        model = Build.MODEL
        brand = Build.BRAND
        manufacturer = Build.MANUFACTURER
        system = Build.VERSION.RELEASE
        cpu = DeviceUtils.getCpu()
        ram = DeviceUtils.getRam(context)
        // ram and rom hold byte counts as text, read once per init.
        rom = DeviceUtils.getRom()
        // 屏幕分辨率只计算一次，之后使用缓存
        val resolution: Pair<Int, Int>?
        if (context != null && DeviceUtils.cachedResolution == null) {
            // The first call that has a context stores the result in DeviceUtils.cachedResolution,
            // which every instance shares; later calls reuse it without reading display metrics
            // again.
            resolution = DeviceUtils.getResolution(context, context.resources.displayMetrics)
            DeviceUtils.cachedResolution = resolution
        } else {
            resolution = DeviceUtils.cachedResolution
        }
        // resolution is never null here: when the cache is empty the branch above fills it,
        // because a lateinit Context is never null.
        screenWidth = resolution!!.first
        screenHeight = resolution.second
        // Unlike the screen size, the real size is read again on every init.
        val realScreenResolution = DeviceUtils.getRealResolution(context)
        realScreenWidth = realScreenResolution.first
        realScreenHeight = realScreenResolution.second
        // Used only when the environment gave no user agent, giving "Analytics/2.7.0 (Linux;
        // Android <system>; <model> Build/<Build.ID>)"; it reads system and model, so it must stay
        // after they are set.
        if (userAgent.isEmpty()) {
            userAgent = "Analytics/" + "2.7.0" +
                    " (Linux; Android " + system + "; " + model +
                    " Build/" + Build.ID + ")"
        }
        // 存在鸿蒙系统版本类即视为鸿蒙系统
        harmonyOs = try {
            // Throwable is caught, so a missing class and a linkage error both give false.
            Class.forName("ohos.system.version.SystemVersion")
            true
        } catch (e: Throwable) {
            false
        }
    }

    /**
     * Keys must match those read in fromJsonObject; screen sizes are widened to Long here and
     * narrowed back there.
     */
    override fun toJsonObject(): JsonObjectModel {
        // Every field is written, including the defaults a namespaced instance keeps.
        val json = JsonObjectModel()
        json.put("\$network_type", networkType)
        json.put("\$model", model)
        json.put("\$brand", brand)
        json.put("\$manufacturer", manufacturer)
        json.put("\$system", system)
        json.put("\$cpu", cpu)
        json.put("\$ram", ram)
        json.put("\$rom", rom)
        json.put("\$sdk_lib", sdkLib)
        json.put("\$sdk", sdk)
        json.put("\$screen_width", screenWidth.toLong())
        json.put("\$screen_height", screenHeight.toLong())
        json.put("\$real_screen_width", realScreenWidth.toLong())
        json.put("\$real_screen_height", realScreenHeight.toLong())
        json.put("\$useragent", userAgent)
        json.put("\$app_env", appEnv)
        json.put("\$root", rooted)
        json.put("\$emulator", emulator)
        json.put("\$xposed", xposed)
        json.put("\$harmony_os", harmonyOs)
        json.put("\$namespace", namespace)
        return json
    }

    /**
     * When this is a copy, the shared env is refreshed first and its network type and
     * user agent are taken; when this is the shared module, only the network type is read again,
     * which also keeps shared.update() from calling itself.
     */
    fun update() {
        // On the shared instance only the network type is refreshed. The user agent stays as init
        // set it.
        val shared = AnalyticsCore.basicInfo.env
        if (this !== shared) {
            shared.update()
            networkType = shared.networkType
            userAgent = shared.userAgent
        } else {
            networkType = NetworkUtils.getNetworkType(AppContext.appContext)
        }
    }

    fun copy(): DeviceEnv {
        // clone cannot throw CloneNotSupportedException, because the class implements Cloneable.
        return this.clone() as DeviceEnv
    }

    /**
     * Missing keys fall back to "", 0 or false, the same as the field defaults.
     */
    override fun fromJsonObject(jsonObject: JsonObjectModel) {
        // A key that is present with a non-string value is handled however getString handles it;
        // only a null result falls back to "".
        networkType = jsonObject.getString("\$network_type") ?: ""
        model = jsonObject.getString("\$model") ?: ""
        brand = jsonObject.getString("\$brand") ?: ""
        manufacturer = jsonObject.getString("\$manufacturer") ?: ""
        system = jsonObject.getString("\$system") ?: ""
        cpu = jsonObject.getString("\$cpu") ?: ""
        ram = jsonObject.getString("\$ram") ?: ""
        rom = jsonObject.getString("\$rom") ?: ""
        sdkLib = jsonObject.getString("\$sdk_lib") ?: ""
        sdk = jsonObject.getString("\$sdk") ?: ""
        // Math.toIntExact throws ArithmeticException for a stored value outside the Int range
        // instead of truncating it.
        screenWidth = jsonObject.getLong("\$screen_width")?.let { Math.toIntExact(it) } ?: 0
        screenHeight = jsonObject.getLong("\$screen_height")?.let { Math.toIntExact(it) } ?: 0
        realScreenWidth = jsonObject.getLong("\$real_screen_width")?.let { Math.toIntExact(it) } ?: 0
        realScreenHeight = jsonObject.getLong("\$real_screen_height")?.let { Math.toIntExact(it) } ?: 0
        userAgent = jsonObject.getString("\$useragent") ?: ""
        appEnv = jsonObject.getString("\$app_env") ?: ""
        rooted = jsonObject.getBoolean("\$root") ?: false
        emulator = jsonObject.getBoolean("\$emulator") ?: false
        xposed = jsonObject.getBoolean("\$xposed") ?: false
        harmonyOs = jsonObject.getBoolean("\$harmony_os") ?: false
        namespace = jsonObject.getString("\$namespace") ?: ""
    }
}
