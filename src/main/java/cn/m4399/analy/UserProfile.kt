/*
 * Holds the user ids, device ids and channel that are attached to analytics events, and fills them
 * in when the SDK starts. First, init moves legacy uid, vid and sid keys to their "userinfo."
 * names. It then takes uid and vid from the initializer's user, falling back to KeyValueStore or
 * writing to it. Only when AppContext.namespace is empty does it load or create the udid used as
 * distinctId and read the device ids. fillDeviceIds is handed to DelayedTaskRunner and called
 * again by update, so ids that were empty at init get another try. A profile that is not the
 * shared AnalyticsCore.basicInfo.userInfo refreshes that shared one and copies its fields.
 * toJsonObject and fromJsonObject use the same keys.
 */
package cn.m4399.analy

import android.text.TextUtils

import android.content.Context

import cn.m4399.analy.api.MobileAnalytics

/**
 * Bundles the user ids, device ids and channel reported with events, together with the
 * A/B test version.
 */
class UserProfile : JsonConvertible, SdkInitializer,
    JsonSerializable, Cloneable {

    // User identification
    var uid: String = ""
    var vid: String = ""
    var distinctId: String = ""
    var sid: String = ""

    var oaid: String = ""
    var vaid: String = ""
    var aaid: String = ""
    var imei: String = ""
    var imsi: String = ""
    var mac: String = ""
    var androidId: String = ""
    var umid: String = ""
    var zxid: String = ""
    var zxAppAid: String = ""
    var smid: String = ""
    var channel: String = ""

    /**
     * Replaced by a copy in clone and rebuilt from JSON in fromJsonObject; update never touches
     * it.
     */
    var abTestInfo: AbTestConfig = AbTestConfig()

    /**
     * Moves each old key to its "userinfo."-prefixed name and then removes the old key, so a later
     * call finds nothing to move. sid is read from globalStore, while uid and vid are read from
     * defaultStore.
     */
    private fun migrateLegacyIds() {
        KeyValueStore.DEFAULT.openSession().apply {
            PrefStore.globalStore.apply {
                if (hasKey("sid")) {
                    putString("userinfo.sid", getString("sid", "")!!)
                    remove("sid")
                }
            }
            PrefStore.defaultStore.apply {
                if (hasKey("uid")) {
                    putString("userinfo.uid", getString("uid", "")!!)
                    remove("uid")
                }
                if (hasKey("vid")) {
                    putString("userinfo.vid", getString("vid", "")!!)
                    remove("vid")
                }
            }
        }
    }

    /**
     * Fills only ids that are still empty, so ids already known are kept. The oaid falls back to
     * the "$oaid" property, which is then cached on MiitIds. The lock on the MiitIds class
     * makes this check-and-set one step.
     */
    private fun fillDeviceIds() {
        if (oaid.isEmpty()) {
            oaid = synchronized(MiitIds::class.java) {
                if (!TextUtils.isEmpty(MiitIds.oaid)) {
                    MiitIds.oaid!!
                } else {
                    val oaid = AnalyticsCore.attributeStore.reservedValues["\$oaid"] as String?
                    if (!TextUtils.isEmpty(oaid)) {
                        MiitIds.oaid = oaid
                    }
                    MiitIds.oaid!!
                }
            }
        }
        // Unlike oaid, vaid and aaid are read from MiitIds without the lock, and only when they
        // are still empty.
        if (vaid.isEmpty()) {
            vaid = MiitIds.getVaid()
        }
        if (aaid.isEmpty()) {
            aaid = MiitIds.getAaid()
        }
    }

    override fun init(initializer: MobileAnalytics.Initializer) {
        with(initializer) {
            // Load legacy uid, vid and sid.
            try {
                // Must run before the "userinfo.uid" and "userinfo.vid" reads below, or a value
                // still stored under an old key would not be found. Any failure is only logged, in
                // debug builds.
                migrateLegacyIds()
            } catch (e: Throwable) {
                // ignore it.
                if (AppContext.isDebug) Logger.log(e)
            }

            val context = AppContext.appContext
            val media = media
            val user = user
            // The `uid` is provided by user account system.
            uid = user.uid
            // A non-empty uid from the initializer wins and is written to "userinfo.uid" when it
            // differs from the stored value. An empty one falls back to the stored value or "".
            // For example, user.uid "" with "42" stored gives "42", while user.uid "7" with "42"
            // stored gives "7" and rewrites the store.
            uid = if (uid.isEmpty()) KeyValueStore.DEFAULT.getString("userinfo.uid") ?: ""
            else uid.also { savedUid ->
                if (savedUid != KeyValueStore.DEFAULT.getString("userinfo.uid")) {
                    KeyValueStore.DEFAULT.openSession().apply {
                        if (savedUid != null) putString("userinfo.uid", savedUid) else removeString(
                            "userinfo.uid"
                        )
                    }
                }
            }
            // The `vid` is the visitor id provided by the visitor system.
            vid = user.vid
            // Same rule as uid, applied to the visitor id and the "userinfo.vid" key.
            vid = if (vid.isEmpty()) KeyValueStore.DEFAULT.getString("userinfo.vid") ?: ""
            else vid.also { savedVid ->
                if (savedVid != KeyValueStore.DEFAULT.getString("userinfo.vid")) {
                    KeyValueStore.DEFAULT.openSession().apply {
                        if (savedVid != null) putString("userinfo.vid", savedVid) else removeString(
                            "userinfo.vid"
                        )
                    }
                }
            }

            // Device ids are collected only in the default namespace.
            if (AppContext.namespace.isEmpty()) {
                // Reuse the persisted udid when its checksum matches, otherwise create and
                // persist a new one.
                if (TextUtils.isEmpty(DeviceIdGenerator.deviceId)) {
                    var udid = ""
                    var found = false
                    // Each store in DeviceIdGenerator.stores is tried in order. The first entry
                    // that passes every check is used and the loop stops. An exception in one
                    // store just moves on to the next.
                    for (store in DeviceIdGenerator.stores) {
                        try {
                            val stored = AppContext.appContext
                                .getSharedPreferences(store, Context.MODE_PRIVATE)
                                .getString("udid_key", "")
                            // Only entries of exactly 62 characters are checked further; empty
                            // entries and entries of any other length are skipped.
                            if (TextUtils.isEmpty(stored) || stored!!.length != 62) {
                                continue
                            }
                            // The first 48 characters, after the fixed prefix, are hashed with MD5
                            // as UTF-8 bytes. If hashing throws, the checksum is "".
                            val payload = "cn.m4399.uuid" + stored.substring(0, 48)
                            val checksum = if (!TextUtils.isEmpty(payload)) {
                                try {
                                    Md5Util.md5Hex(payload.toByteArray(charset("utf-8")))
                                } catch (e: Exception) {
                                    ""
                                }
                            } else {
                                ""
                            }
                            // The last 14 characters must equal the first 14 hex characters of the
                            // hash, and the character at index 47 must be '0' or '1'. Otherwise
                            // flag is -1 and the entry is skipped.
                            val flag = if (stored.substring(48) == checksum.substring(0, 14)) {
                                when (stored[47]) {
                                    '0' -> 0
                                    '1' -> 1
                                    else -> -1
                                }
                            } else {
                                -1
                            }
                            if (flag == -1) {
                                continue
                            }
                            udid = stored
                            DeviceIdGenerator.deviceId = stored
                            found = true
                            break
                        } catch (e: Exception) {
                        }
                    }
                    // When no store passed, udid_key is first removed from every store. A new id
                    // is then generated and committed to all stores, so they hold the same value.
                    // If generateDeviceId throws, created stays "" and distinctId becomes "".
                    if (!found) {
                        for (store in DeviceIdGenerator.stores) {
                            try {
                                val editor = AppContext.appContext
                                    .getSharedPreferences(store, Context.MODE_PRIVATE)
                                    .edit()
                                editor.remove("udid_key")
                                editor.commit()
                            } catch (e: Exception) {
                            }
                        }
                        var created = ""
                        try {
                            created = DeviceIdGenerator.generateDeviceId()
                            for (store in DeviceIdGenerator.stores) {
                                try {
                                    val editor = AppContext.appContext
                                        .getSharedPreferences(store, Context.MODE_PRIVATE)
                                        .edit()
                                    editor.putString("udid_key", created)
                                    editor.commit()
                                } catch (e: Exception) {
                                }
                            }
                        } catch (e: Exception) {
                        }
                        DeviceIdGenerator.deviceId = created
                        udid = created
                    }
                    distinctId = udid
                } else {
                    // A udid already cached on DeviceIdGenerator in this process skips the stores.
                    distinctId = DeviceIdGenerator.deviceId
                }

                // sid is only read here; migrateLegacyIds is what writes "userinfo.sid".
                sid = KeyValueStore.DEFAULT.getString("userinfo.sid") ?: ""
                // Same locked lookup as fillDeviceIds, but done without an emptiness check, so it
                // replaces any oaid already set.
                oaid = synchronized(MiitIds::class.java) {
                    if (!TextUtils.isEmpty(MiitIds.oaid)) {
                        MiitIds.oaid!!
                    } else {
                        val oaid = AnalyticsCore.attributeStore.reservedValues["\$oaid"] as String?
                        if (!TextUtils.isEmpty(oaid)) {
                            MiitIds.oaid = oaid
                        }
                        MiitIds.oaid!!
                    }
                }
                vaid = MiitIds.getVaid()
                aaid = MiitIds.getAaid()

                // Queued through DelayedTaskRunner so that ids MiitIds lacks now can be filled on
                // a later run. fillDeviceIds only sets fields that are still empty, so it never
                // overwrites what the lines below or above set.
                DelayedTaskRunner.schedule(null, this@UserProfile::fillDeviceIds)
                // These four are read on every init in the default namespace. Afterwards, only
                // imei and imsi are retried, by update.
                imei = DeviceInfo.getImei(context)
                imsi = DeviceInfo.getImsi(context)
                mac = DeviceInfo.getMacAddress(context)
                androidId = DeviceInfo.getAndroidId(context)
            }

            // The channel is set in every namespace, unlike the device ids.
            channel = media.channelId
        }
    }

    /**
     * Every key except uid and vid carries a "$" prefix. fromJsonObject reads the same keys, so a
     * round trip keeps every field, and abTestInfo is nested as its own object.
     */
    override fun toJsonObject(): JsonObjectModel {
        val json = JsonObjectModel()
        json.put("uid", uid)
        json.put("vid", vid)
        json.put("\$distinct_id", distinctId)
        json.put("\$sid", sid)
        json.put("\$oaid", oaid)
        json.put("\$vaid", vaid)
        json.put("\$aaid", aaid)
        json.put("\$imei", imei)
        json.put("\$imsi", imsi)
        json.put("\$mac", mac)
        json.put("\$androidid", androidId)
        json.put("\$umid", umid)
        json.put("\$zxid", zxid)
        json.put("\$zxappaid", zxAppAid)
        json.put("\$smid", smid)
        json.put("\$channel", channel)
        json.put("\$ab_test_version", abTestInfo.toJsonObject())
        return json
    }

    /**
     * Only the shared profile refreshes itself, and only in the default namespace: it reruns
     * fillDeviceIds and retries imei and imsi while they are empty, while mac and androidId are
     * not retried. Any other profile updates the shared one first and then copies its ids and
     * channel, but keeps its own abTestInfo.
     */
    fun update() {
        val shared = AnalyticsCore.basicInfo.userInfo
        if (this === shared) {
            if (AppContext.namespace.isEmpty()) {
                // IDs may not fill successfully when analytics SDK init, and then ID will be
                // null/empty, try to fill them again.
                fillDeviceIds()
                // Retry imei and imsi if they are still empty.
                val context = AppContext.appContext
                if (imei.isEmpty()) {
                    imei = DeviceInfo.getImei(context)
                }
                if (imsi.isEmpty()) {
                    imsi = DeviceInfo.getImsi(context)
                }
            }
        } else {
            shared.update()
            uid = shared.uid
            vid = shared.vid
            distinctId = shared.distinctId
            sid = shared.sid
            oaid = shared.oaid
            vaid = shared.vaid
            aaid = shared.aaid
            imei = shared.imei
            imsi = shared.imsi
            mac = shared.mac
            androidId = shared.androidId
            umid = shared.umid
            zxid = shared.zxid
            zxAppAid = shared.zxAppAid
            smid = shared.smid
            channel = shared.channel
        }
    }

    /**
     * super.clone copies fields shallowly. The String fields can be shared, but abTestInfo is
     * replaced with abTestInfo.clone() so the two profiles do not hold the same AbTestConfig
     * object.
     */
    public override fun clone(): UserProfile {
        return (super.clone() as UserProfile).also {
            it.abTestInfo = abTestInfo.clone()
        }
    }

    /**
     * A missing key sets its field to "". A missing "$ab_test_version" gives a fresh default
     * AbTestConfig instead of keeping the old one.
     */
    override fun fromJsonObject(jsonObject: JsonObjectModel) {
        uid = jsonObject.getString("uid") ?: ""
        vid = jsonObject.getString("vid") ?: ""
        distinctId = jsonObject.getString("\$distinct_id") ?: ""
        sid = jsonObject.getString("\$sid") ?: ""
        oaid = jsonObject.getString("\$oaid") ?: ""
        vaid = jsonObject.getString("\$vaid") ?: ""
        aaid = jsonObject.getString("\$aaid") ?: ""
        imei = jsonObject.getString("\$imei") ?: ""
        imsi = jsonObject.getString("\$imsi") ?: ""
        mac = jsonObject.getString("\$mac") ?: ""
        androidId = jsonObject.getString("\$androidid") ?: ""
        umid = jsonObject.getString("\$umid") ?: ""
        zxid = jsonObject.getString("\$zxid") ?: ""
        zxAppAid = jsonObject.getString("\$zxappaid") ?: ""
        smid = jsonObject.getString("\$smid") ?: ""
        channel = jsonObject.getString("\$channel") ?: ""
        val ab = jsonObject.getJsonObject("\$ab_test_version")
        abTestInfo = AbTestConfig().apply { if (ab != null) fromJsonObject(ab) }
    }

    /**
     * Does nothing; all setup happens in init.
     */
    override fun preInit(context: Context) {
    }
}
