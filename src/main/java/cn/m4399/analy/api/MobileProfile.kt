/*
 * Builds a user-profile operation and submits it through the profile sender. Each maker fixes the
 * operation type (set, append, set-once, unset, increment or delete), which becomes the type of
 * the wrapped EventRecord. Chained property calls fill that record and commit hands it over.
 * Unlike the event builders, every overload here writes straight into the values map and none
 * calls setProperty.
 */
package cn.m4399.analy.api

import cn.m4399.analy.AnalyticsCore
import cn.m4399.analy.EventRecord
import cn.m4399.analy.JsonConverter

class MobileProfile private constructor(type: String) {

    companion object {
        /**
         * These strings become the record's type, so each maker's choice is carried on the record
         * it builds.
         */
        private const val PROFILE_SET = "profile_set"
        private const val PROFILE_APPEND = "profile_append"
        private const val PROFILE_SET_ONCE = "profile_set_once"
        private const val PROFILE_UNSET = "profile_unset"
        private const val PROFILE_INCREMENT = "profile_increment"
        private const val PROFILE_DELETE = "profile_delete"

        @JvmStatic
        fun setMaker(): MobileProfile {
            return MobileProfile(PROFILE_SET)
        }

        @JvmStatic
        fun appendMaker(): MobileProfile {
            return MobileProfile(PROFILE_APPEND)
        }

        @JvmStatic
        fun setOnceMaker(): MobileProfile {
            return MobileProfile(PROFILE_SET_ONCE)
        }

        @JvmStatic
        fun unsetMaker(): MobileProfile {
            return MobileProfile(PROFILE_UNSET)
        }

        @JvmStatic
        fun incrementMaker(): MobileProfile {
            return MobileProfile(PROFILE_INCREMENT)
        }

        @JvmStatic
        fun deleteMaker(): MobileProfile {
            return MobileProfile(PROFILE_DELETE)
        }

    }

    /**
     * Created once per builder from the maker's type, so one builder always produces exactly one
     * operation type.
     */
    private val profile: EventRecord = EventRecord(type)

    /**
     * Commit current profile.
     */
    fun commit() {
        // Profiles go through profileSender, not eventSender; commitAsync differs only by
        // passing true.
        AnalyticsCore.profileSender.lockKeyAndCommit(profile, false)
    }

    /**
     * Commit current profile in async mode.
     */
    fun commitAsync() {
        // True selects the asynchronous path on the same profile sender.
        AnalyticsCore.profileSender.lockKeyAndCommit(profile, true)
    }

    fun property(name: String, value: Double): MobileProfile {
        profile.properties.values[name] = value
        return this
    }

    fun property(name: String, value: Float): MobileProfile {
        // Widened so floating values are always stored as Double.
        profile.properties.values[name] = value.toDouble()
        return this
    }

    fun property(name: String, value: Int): MobileProfile {
        // Widened so 7 is stored as 7L, the same type the Long overload stores.
        profile.properties.values[name] = value.toLong()
        return this
    }

    fun property(name: String, value: Long): MobileProfile {
        // Stored directly, not through setProperty as in MobileEvent.
        profile.properties.values[name] = value
        return this
    }

    fun property(name: String, value: String): MobileProfile {
        profile.properties.values[name] = value
        return this
    }

    fun property(name: String, values: List<String>): MobileProfile {
        // Only lists of strings are accepted; JsonConverter converts the list before it is
        // stored.
        profile.properties.values[name] = JsonConverter.DEFAULT.wrapList(values)
        return this
    }

    fun property(name: String, value: Boolean): MobileProfile {
        // Stored as a plain Boolean with no conversion.
        profile.properties.values[name] = value
        return this
    }

}
