/*
 * Gets device identifiers for a callback. A cached DeviceIds copy that parses is delivered at
 * once. A provider is then chosen: primaryProvider when customMiitMdid is set, or else the first
 * MSA class set whose classes resolve. Its fetch result goes to handleMdidResult, which stores a
 * new value and delivers it only if nothing was delivered before. The AtomicBoolean shared by both
 * methods ensures the callback runs at most once per fetchMdid call.
 */
package cn.m4399.analy

import android.content.Context
import android.util.Log
import java.util.concurrent.atomic.AtomicBoolean

abstract class MdidInfoLoader {

    companion object {
        internal val primaryProvider = MiitConfig()
        private val msaV1Provider = MsaClassesV1()
        private val msaV2Provider = MsaClassesV2()

        @JvmStatic
        fun fetchMdid(context: Context, callback: MdidCallback) {
            // false means the callback has not yet received anything.
            val pending = AtomicBoolean()
            val cachedJson: String? = KeyValueStore.DEFAULT.getString("mdid.data")
            // A cache entry that fails to parse is treated as no cache.
            val previousInfo: DeviceIds? = if (cachedJson != null) {
                try {
                    val info = DeviceIds()
                    val model = JsonObjectModel()
                    model.fromJson(cachedJson)
                    info.fromJsonObject(model)
                    info
                } catch (e: Throwable) {
                    if (AppContext.isDebug) Logger.log(e)
                    null
                }
            } else {
                null
            }

            // 1. Use locally cached data first
            if (previousInfo != null) {
                callback.onResult(previousInfo)
                // After the cached value is delivered, the fresh result can only refresh the cache
                // and is not passed to this callback.
                pending.set(true)
            }

            // 2. Try getting mdid by the latest sdk
            val captureCallback = MdidCallback { info: DeviceIds? ->
                handleMdidResult(previousInfo, pending, callback, info)
            }

            // Resolve the SDK classes; a provider whose classes are missing is skipped
            val provider: MdidProvider? = when {
                // With useMiitFirst, primaryProvider is used without resolving any classes.
                // Otherwise the providers are tried in the order V2, V1.
                AppContext.customMiitMdid -> primaryProvider
                with(msaV2Provider) {
                    // Any Throwable while resolving, such as a class missing from the classpath,
                    // makes this branch false so the next one is tried. Fields assigned before the
                    // failure keep their values.
                    try {
                        libraryClass = null
                        helperClass = getHelperClass()
                        listenerClass = getIdentifierListenerClass()
                        supplierClass = getIdSupplierClass()
                        true
                    } catch (e: Throwable) {
                        false
                    }
                } -> msaV2Provider
                with(msaV1Provider) {
                    try {
                        libraryClass = getLibraryClass()
                        helperClass = getHelperClass()
                        listenerClass = getIdentifierListenerClass()
                        supplierClass = getIdSupplierClass()
                        true
                    } catch (e: Throwable) {
                        false
                    }
                } -> msaV1Provider
                else -> null
            }

            // 3. Fetch with the chosen provider
            if (AppContext.isDebug && null != provider) {
                Logger.log(Log.DEBUG, "使用的MiitMdidProvider：%s", provider.javaClass.name)
            }
            // When no provider is found, the result path still runs with null, so either the
            // cached value stays the only delivery or null is delivered.
            provider?.fetch(context, captureCallback) ?: run {
                if (AppContext.isDebug) Logger.log("未找到适配的MiitMdidProvider")
                captureCallback.onResult(null)
            }
        }

        private fun handleMdidResult(
            previousInfo: DeviceIds?,
            pending: AtomicBoolean,
            callback: MdidCallback,
            currentInfo: DeviceIds?
        ) {
            // 1. Save if obtained a new mdid
            if (null != currentInfo && currentInfo != previousInfo) {
                try {
                    val json = currentInfo.toJsonObject().toString()
                    KeyValueStore.DEFAULT.openSession().putString("mdid.data", json)
                } catch (e: Throwable) {
                    if (AppContext.isDebug) Logger.log(e)
                }
            }

            // 2. Deliver the result unless the cached one was already delivered
            if (pending.compareAndSet(false, true)) {
                callback.onResult(currentInfo)
            }
        }
    }
}
