/*
 * Wraps one SharedPreferences file whose keys always pass through DesCipher.encrypt. The encrypted
 * flag only decides whether the file name gets the namespace appended. Each accessor fetches the
 * preferences again through prefs(). The companion holds the shared stores, and only thirdStore
 * keeps its plain file name.
 */
package cn.m4399.analy

import android.text.TextUtils

import android.content.Context
import android.content.SharedPreferences

class PrefStore(val fileName: String, val encrypted: Boolean) {
    init {
        if (TextUtils.isEmpty(fileName)) {
            throw RuntimeException("The name cannot be empty")
        }
    }

    fun prefs(): SharedPreferences {
        val fileName = if (encrypted) NamespaceUtils.appendNamespace(fileName) else fileName
        return AppContext.appContext.getSharedPreferences(fileName, Context.MODE_PRIVATE)
    }

    fun hasKey(key: String): Boolean {
        return prefs().contains(DesCipher.encrypt(key))
    }

    fun getString(key: String, defaultValue: String?): String? {
        val key = DesCipher.encrypt(key)
        val hasKey: Boolean = prefs().contains(key)
        // String values are stored encrypted, so a value that is present is decrypted. An absent
        // key, or a decrypt that gives null, yields defaultValue.
        val value: String? = if (hasKey) prefs().getString(key, null) else null
        val decrypted: String? = if (value != null) DesCipher.decrypt(value) else null
        return decrypted ?: defaultValue
    }

    fun getBoolean(key: String): Boolean {
        val key: String = DesCipher.encrypt(key)
        // An absent key reads as true. A key that is present is read as a plain boolean, with no
        // decryption.
        var value: Boolean = true
        if (prefs().contains(key)) {
            value = prefs().getBoolean(key, false)
        }
        return value
    }

    /**
     * apply writes asynchronously, so the removal may not be on disk yet when this returns.
     */
    fun remove(key: String) = prefs().edit().remove(DesCipher.encrypt(key)).apply()

    companion object {

        @JvmField
        val defaultStore: PrefStore = PrefStore(PrefFileNames.DEFAULT, true)

        @JvmField
        val secondStore: PrefStore = PrefStore(PrefFileNames.SECOND, true)

        @JvmField
        val userStore: PrefStore = PrefStore(PrefFileNames.USER, true)

        @JvmField
        val sessionStore: PrefStore = PrefStore(PrefFileNames.SESSION, true)

        @JvmField
        val globalStore: PrefStore = PrefStore(PrefFileNames.GLOBAL, true)

        @JvmField
        val thirdStore: PrefStore = PrefStore(PrefFileNames.THIRD, false)

        @JvmField
        val lifeStore: PrefStore = PrefStore(PrefFileNames.LIFE, true)
    }
}
