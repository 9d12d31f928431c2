/*
 * Registers analytics extensions into one ExtendManager and passes the SDK initializer on to it at
 * init. registerExtend locks the manager, rejects an extension once registrable is false or when
 * its id is already present, wraps it in a context, notifies it, then stores that context under
 * its id. Any throwable becomes a false result, logged only in debug builds.
 */
package cn.m4399.analy

import android.content.Context

import cn.m4399.analy.api.MobileAnalytics
import cn.m4399.analy.extend.AnalyticsExtend

class ExtendModule : SdkInitializer {

    val extendManager: ExtendManager = ExtendManager()

    fun registerExtend(extend: AnalyticsExtend): Boolean {
        return try {
            synchronized(extendManager) {
                if (!extendManager.registrable) {
                    throw IllegalStateException(
                            "can't register extend module, please register on preInitialize before.")
                }

                val extendId = extend.id
                if (extendManager.modules.containsKey(extendId)) {
                    throw IllegalArgumentException("already register extend module: $extendId")
                }

                // register extend module.
                val context = AnalyticsContextImpl(extendId, extend)
                // call back extend that it had registered in extend manager.
                extend.onRegistered(context)
                // The context is stored only after onRegistered returns, so an extension whose
                // callback throws is not kept and may register again.
                extendManager.modules[extendId] = context
                true
            }
        } catch (t: Throwable) {
            if (AppContext.isDebug) {
                Logger.log(t)
            }
            false
        }
    }

    override fun preInit(context: Context) {
    }

    override fun init(initializer: MobileAnalytics.Initializer) {
        extendManager.init(initializer)
    }
}
