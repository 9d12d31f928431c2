/*
 * Read-only accessors for shared identifier strings, each typed as non-null, plus update();
 * AbsAnalyticsExtend obtains one instance lazily from its context and reuses it.
 */
package cn.m4399.analy.extend

/**
 * 共享 Ids
 */
interface AnalyticsExtendIds {
    fun getMac(): String
    fun getImei(): String
    fun getImsi(): String
    fun getAndroidId(): String
    fun getOaid(): String
    fun getVaid(): String
    fun getZxid(): String
    fun getAaid(): String
    fun getZxappaid(): String
    fun getSid(): String
    fun getSmid(): String
    fun getUmid(): String
    fun getVid(): String
    fun getDistinctId(): String
    fun getUid(): String

    fun update()
}
