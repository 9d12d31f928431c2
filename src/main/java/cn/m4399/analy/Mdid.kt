/*
 * Obtains the MIIT device ids (OAID, VAID, AAID) and orders work around their arrival. An
 * MdidProvider delivers DeviceIds, or null, through MdidCallback. The ids come either from the
 * host (MiitConfig) or from the MSA SDK reached by reflection (MsaClassProvider). StatusHolder
 * records progress, and reaching INITIALIZED or INITIALIZE_FAILED releases the tasks
 * DelayedTaskRunner held back during INITIALIZING.
 */
package cn.m4399.analy

import android.content.Context
import cn.m4399.analy.api.AnalyticsMiitMdid
import java.lang.reflect.Proxy

fun interface MdidCallback {
    fun onResult(ids: DeviceIds?)
}

interface MdidProvider {
    fun fetch(context: Context, callback: MdidCallback)
}

enum class DeviceIdStatus { NOT_INITIALIZE, INITIALIZING, INITIALIZED, INITIALIZE_FAILED }

class StatusHolder {
    @JvmField
    var status = DeviceIdStatus.NOT_INITIALIZE

    fun setStatus(status: DeviceIdStatus) {
        // The lock covers only the write, and release runs outside it. Only the two final states
        // release the held tasks.
        synchronized(this) { this.status = status }
        if (status == DeviceIdStatus.INITIALIZED || status == DeviceIdStatus.INITIALIZE_FAILED) DelayedTaskRunner.release()
    }
}

/**
 * Runs a task on the worker once the MIIT ids have settled (at once when they are not being fetched), or when
 * the timeout passes first; each task runs once.
 */
object DelayedTaskRunner {
    private val waiting = ArrayList<Runnable>()

    @JvmStatic
    fun schedule(timeout: Long?, task: Runnable) {
        // done gives the timeout post and the release post one shared guard, so whichever runs
        // first runs the task and the other does nothing.
        val done = java.util.concurrent.atomic.AtomicBoolean()
        val once = Runnable { if (done.compareAndSet(false, true)) task.run() }
        // The status check and the add happen under the same lock release takes. A task is
        // therefore either added before release copies the list, or it finds the status no longer
        // INITIALIZING and is posted directly.
        synchronized(waiting) {
            if (MiitIds.getStatus() == DeviceIdStatus.INITIALIZING) {
                waiting.add(once)
                // With a null timeout the task waits for release alone. With timeout 3000 it runs
                // 3000 ms later if the ids have not settled by then.
                if (timeout != null) WorkHandler.worker.postDelayed(once, timeout)
                return
            }
        }
        // Outside INITIALIZING, including NOT_INITIALIZE, the task is posted at once.
        WorkHandler.worker.post(once)
    }

    fun release() {
        // Copies and clears the list under the lock, then posts outside it. Tasks whose timeout
        // already ran are skipped by their guard.
        val tasks = synchronized(waiting) { ArrayList(waiting).also { waiting.clear() } }
        tasks.forEach { WorkHandler.worker.post(it) }
    }
}

/** The ids the host hands in through setAnalyticsMiitMdid; a fetch waits until they arrive. */
class MiitConfig : MdidProvider {
    @Volatile
    var miitMdid: AnalyticsMiitMdid? = null
    private val waiting = ArrayList<MdidCallback>()

    /** Answers every fetch that waits for the host's ids. */
    fun load() {
        // Uses the same copy-then-clear as release. Callbacks run outside the lock with the
        // current miitMdid, which can still be null.
        val callbacks = synchronized(waiting) { ArrayList(waiting).also { waiting.clear() } }
        callbacks.forEach { it.onResult(miitMdid) }
    }

    override fun fetch(context: Context, callback: MdidCallback) {
        // Reading miitMdid and adding the callback share the lock that load takes. A fetch
        // therefore either gets the ids now or waits in the list for the next load.
        val ids = synchronized(waiting) { miitMdid ?: null.also { waiting.add(callback) } }
        if (ids != null) callback.onResult(ids)
    }
}

/** Reads OAID, VAID and AAID from one generation of the MSA SDK, found and called by reflection. */
abstract class MsaClassProvider : MdidProvider {
    @JvmField
    var libraryClass: Class<*>? = null
    @JvmField
    var helperClass: Class<*>? = null
    @JvmField
    var listenerClass: Class<*>? = null
    @JvmField
    var supplierClass: Class<*>? = null

    @Throws(ClassNotFoundException::class)
    abstract fun getIdentifierListenerClass(): Class<*>
    @Throws(ClassNotFoundException::class)
    abstract fun getIdSupplierClass(): Class<*>
    @Throws(ClassNotFoundException::class)
    abstract fun getHelperClass(): Class<*>
    @Throws(ClassNotFoundException::class)
    abstract fun getLibraryClass(): Class<*>?
    open fun init(context: Context) = Unit

    override fun fetch(context: Context, callback: MdidCallback) {
        // init runs first because the class fields below are read with !!; if they are still null
        // at that point, the !! throws.
        init(context)
        val supplier = supplierClass!!
        // The listener is a dynamic proxy of the SDK's listener interface. Every call not declared
        // by Object is treated as the ids callback.
        val listener = Proxy.newProxyInstance(listenerClass!!.classLoader, arrayOf(listenerClass)) { _, method, args ->
            if (method.declaringClass == Any::class.java) return@newProxyInstance null
            // The supplier is the last argument that is an instance of the supplier class; if
            // there is none, the callback receives null.
            val ids = args?.lastOrNull { supplier.isInstance(it) }?.let { s ->
                fun read(name: String) = supplier.getMethod(name).invoke(s) as String?
                DeviceIds(supplier.getMethod("isSupported").invoke(s) as Boolean, read("getOAID"), read("getVAID"), read("getAAID"))
            }
            callback.onResult(ids)
            null
        }
        // InitSdk is called statically with the context, true and the proxy, and its Int result is
        // checked below.
        val code = helperClass!!.getMethod("InitSdk", Context::class.java, Boolean::class.javaPrimitiveType, listenerClass)
            .invoke(null, context, true, listener) as Int
        // 1008610 answers at once and 1008614 later through the listener; any other code is a failure.
        if (code != 1008610 && code != 1008614) callback.onResult(null)
    }
}
