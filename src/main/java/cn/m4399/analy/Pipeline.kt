/*
 * Defines the record pipeline. Factories produce events and profiles as Products. A ProductRules
 * implementation decides whether a product may be committed, and a ProductSink receives the
 * records that go on. Events are held back by per-name path conditions, while profiles always
 * pass. The remaining classes hold the periodic flush timer, the modules merged into every event,
 * and global and lazily read properties.
 */
package cn.m4399.analy

import android.content.Context
import cn.m4399.analy.api.MobileAnalytics
import java.util.concurrent.atomic.AtomicBoolean

fun interface ResultListener {
    fun onResult(result: Boolean, message: String)
}

/** A record the product managers store, validate and upload; the listener hears whether it was kept. */
interface Product : MutableRecord {
    var resultListener: ResultListener?
}

fun interface ProductFactory {
    fun newInstance(): Product
}

object EventProductFactory : ProductFactory {
    override fun newInstance(): Product = AnalyticsEvent()
}

object ProfileProductFactory : ProductFactory {
    override fun newInstance(): Product = EventRecord("")
}

/** Where validated products go: the uploader's store. */
interface ProductSink : SdkInitializer {
    fun enqueue(product: MutableRecord)
}

interface ProductRules : SdkInitializer {
    fun shouldCommit(product: Product): Boolean
    fun updateRule(name: String, rules: FieldPathBuilder)
    fun removeRules(name: String)
}

/** A test on the value found at a dotted path of a record's JSON. */
interface Condition {
    fun getPath(): String
    fun isNonEmpty(obj: Any?): Boolean
}

/** Holds events back until every condition registered for their name passes. */
class ReissueProductManager(private val uploader: EventStoreUploader) : ProductRules {
    private val rules = HashMap<String, FieldPathBuilder>()

    override fun preInit(context: Context) = Unit

    override fun init(initializer: MobileAnalytics.Initializer) = Unit

    override fun shouldCommit(product: Product): Boolean {
        val json = product.toJsonObject()
        // An event with no rule under its "event" name is committed at once.
        val builder = rules[json.getString("event")] ?: return true
        // Every condition must pass. For example, a rule with paths "properties.a" and "b" commits
        // only when both values pass isNonEmpty. A rule with no paths always passes.
        return builder.paths.all { condition ->
            var value: Any? = json
            // Walks one dotted segment at a time. A missing name, or a value on the way that is
            // not an object, gives null, which is still passed to isNonEmpty. For example, "a.b"
            // on {"a":1} yields null.
            for (name in condition.getPath().split('.')) value = (value as? JsonObjectModel)?.values?.get(name)
            condition.isNonEmpty(value)
        }
    }

    override fun updateRule(name: String, rules: FieldPathBuilder) {
        // A new rule under the same name replaces the old one.
        this.rules[name] = rules
    }

    override fun removeRules(name: String) {
        rules.remove(name)
    }
}

/** Profiles have no rules: every one is committed. */
class NoProductRules : ProductRules {
    override fun preInit(context: Context) = Unit
    override fun init(initializer: MobileAnalytics.Initializer) = Unit
    override fun shouldCommit(product: Product) = true
    override fun updateRule(name: String, rules: FieldPathBuilder) = Unit
    override fun removeRules(name: String) = Unit
}

/** Runs [request] on the worker every [interval] ms while running. */
class FlushTimer(@JvmField val interval: Long, @JvmField val request: Runnable) {
    @JvmField
    val running = AtomicBoolean(false)

    @JvmField
    val task = PeriodicTask(this)

    fun start() {
        // compareAndSet makes start idempotent: a second call while the timer is running posts
        // nothing, so the task is not queued twice.
        if (running.compareAndSet(false, true)) {
            // The first run comes after one interval, not immediately.
            WorkHandler.worker.postDelayed(task, interval)
        }
    }
}

/** The app, user and device modules every event copies. */
class CompositeAnalyticsModule : SdkInitializer, JsonSerializable {
    @JvmField
    val appInfo = AppInfo()

    @JvmField
    val userInfo = UserProfile()

    @JvmField
    val env = DeviceEnv()

    /**
     * Modules are initialized in the order app, user, device in both stages.
     */
    override fun preInit(context: Context) {
        appInfo.preInit(context)
        userInfo.preInit(context)
        env.preInit(context)
    }

    override fun init(initializer: MobileAnalytics.Initializer) {
        appInfo.init(initializer)
        userInfo.init(initializer)
        env.init(initializer)
    }

    /**
     * The three modules' JSON is put into one object in the same app, user, device order.
     */
    override fun toJsonObject() = JsonObjectModel().apply {
        put(appInfo.toJsonObject())
        put(userInfo.toJsonObject())
        put(env.toJsonObject())
    }
}

/** Global properties: cached ones for this process, persisted ones, and the reserved advertising ids. */
class ExtraProperties {
    @JvmField
    val cacheMerger = PropertyMerger()

    @JvmField
    val persistMerger = PropertyMerger()

    /**
     * A ConcurrentHashMap, so it rejects null keys and values despite the Any? type.
     */
    @JvmField
    val reservedValues: MutableMap<String, Any?> = java.util.concurrent.ConcurrentHashMap()
}

class LateProperty(val name: String, val refreshEachTime: Boolean, val source: PropertyGetter) {
    val key get() = name
    var cachedValue: Any? = null
}

class LatePropertyRegistry {
    /**
     * Insertion-ordered; putting an existing key again replaces its value but keeps the entry's
     * original position.
     */
    val properties = LinkedHashMap<String, LateProperty>()
}
