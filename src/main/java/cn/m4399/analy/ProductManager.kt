/*
 * Stores products in an unvalidated local store and holds them until a validator accepts them,
 * then hands them to an uploader. lockKeyAndCommit stamps a copy with a time and key. With
 * debugEnabled set, the copy is saved at once; otherwise it is queued in rawList, which a 500 ms
 * FlushTimer drains. flushProducts saves the queued products, then re-checks each held product
 * with shouldCommit, enqueues the accepted ones and deletes their rows. The timer stops when
 * nothing is held. preInit must run before init, because it creates the store that init's
 * migration and restore use.
 */
package cn.m4399.analy

import android.content.ContentValues
import android.content.Context
import android.util.Log
import cn.m4399.analy.api.MobileAnalytics
import java.net.MalformedURLException
import java.util.LinkedList

/**
 * Product manager.
 */
class ProductManager constructor(
    private val name: String,
    private val productFactory: ProductFactory,
    private val validator: ProductRules,
    private val flusher: EventStoreUploader
) : SdkInitializer {
    /**
     * Period in milliseconds passed to the FlushTimer.
     */
    private val interval = 500L
    /**
     * Locked products waiting for the next flush to save them. It is changed in worker tasks and
     * in the timer callback, with no lock of its own.
     */
    private val rawList = LinkedList<Product>()
    /**
     * Saved products not yet accepted by the validator, keyed by their store row id.
     */
    private val productMap = HashMap<Long, Product>()
    /**
     * Created in preInit. Any use before that throws UninitializedPropertyAccessException.
     */
    private lateinit var unvalidatedStore: EventStore
    /**
     * Created in init. triggerInterval, putProductIfAbsent and restoreProducts all assume it
     * exists.
     */
    private lateinit var intervalTicker: FlushTimer

    /// Save the product into the unvalidated store and keep it for validation.
    private fun saveProduct(product: Product) {
        // insert is read back through item.id. If the id stays -1, the save counts as failed, the
        // same as a thrown error.
        val id = try {
            // The item starts with id -1, and insert is expected to set the real row id on it.
            val item = StoreItem(-1L, product.toJsonObject().toString(), 0)
            unvalidatedStore.insert(item)
            item.id
        } catch (t: Throwable) {
            if (AppContext.isDebug) {
                Logger.log(t)
            }
            -1L
        }

        // Success is reported before the product is in productMap, because the map insert is
        // posted to the worker.
        if (id != -1L) {
            reportProductResult(product, true, "success.")
            WorkHandler.worker.post { putProductIfAbsent(this, id, product) }

        } else {
            reportProductResult(product, false, "save fail.")

            if (AppContext.isDebug) {
                Logger.log(
                    Log.ERROR,
                    "add product failed: %s",
                    product.toJsonObject().toJson("    ")
                )
            }
        }
    }

    private fun commitProduct(product: Product, async: Boolean) {
        // Invalid products are reported as "no enabled." and never stored.
        if (!product.isValid) {
            return reportProductResult(product, false, "no enabled.")
        }

        product.reset()

        val task = Runnable { saveProductTask(this, product) }
        // flushProducts passes false, so during a flush the save runs inline on the flush's own
        // thread.
        if (async) {
            WorkHandler.worker.post(task)
        } else {
            task.run()
        }
    }

    /**
     * Works on a copy, so the caller's product keeps its fields. With timeStamp 1000 and next id
     * 7, the key is "1000_7".
     */
    fun lockKeyAndCommit(product: Product, async: Boolean) {
        val new = try {
            val copy = product.copy() as Product
            copy.timeStamp = System.currentTimeMillis()
            copy.key = "${copy.timeStamp}_${IdGenerator.nextId()}"
            copy
        } catch (t: Throwable) {
            if (AppContext.isDebug) {
                Logger.log(Log.ERROR, "lock product failed: %s", product.toJsonObject().toJson("    "))
                Logger.log(t)
            }
            null
        }

        if (new != null) {
            try {
                lockAndCommit0(new, async)
            } catch (t: Throwable) {
                // Commit failures are reported against the copy, while lock failures are reported
                // against the original, since no copy exists then.
                reportProductResult(new, false, "commit product failed.")
                if (AppContext.isDebug) {
                    Logger.log(Log.ERROR, "commit product failed: %s", product.toJsonObject().toJson("    "))
                    Logger.log(t)
                }
            }
        } else {
            reportProductResult(product, false, "lock product failed.")
        }
    }

    private fun lockAndCommit0(product: Product, async: Boolean) {
        if (AnalyticsCore.debugEnabled) {
            // In debug mode the product skips the queue and is saved at once.
            commitProduct(product, async)

        } else {
            // Queue the product; it is committed on the next flush.
            WorkHandler.worker.runOnWorker { addToRawList(this, product) }
        }
    }

    /**
     * The database name comes from the manager name: "event" with namespace "ns" gives
     * "event_unvalidated:ns".
     */
    override fun preInit(context: Context) {
        val appContext = context.applicationContext

        // Init the db.
        val dbName = NamespaceUtils.appendNamespace("${name}_unvalidated")
        unvalidatedStore = EventStore(appContext, dbName)

        // Init modules
        flusher.preInit(context)
        validator.preInit(context)
    }

    /**
     * A failed migration is only logged, so init still sets up the modules and the timer.
     */
    @Throws(MalformedURLException::class)
    override fun init(initializer: MobileAnalytics.Initializer) {
        try {
            // Migrate legacy products from SP
            migrateLegacyStore()
        } catch (t: Throwable) {
            if (AppContext.isDebug) {
                Logger.log(t)
            }
        }

        // Init modules
        flusher.init(initializer)
        validator.init(initializer)

        // The timer is built before the posted start and restore tasks, which both call start on
        // it.
        intervalTicker = FlushTimer(interval) { flushProducts() }

        AnalyticsFacade.post { triggerInterval(this) }
        WorkHandler.worker.runOnWorker { restoreProducts(this) }
    }

    /**
     * Queued products are saved synchronously, but saveProduct posts their map insert, so they are
     * validated on a later tick, not in this flush.
     */
    private fun flushProducts() {
        if (rawList.size > 0) {
            val iterator = rawList.iterator()
            while (iterator.hasNext()) {
                val product = iterator.next()
                commitProduct(product, false)
                iterator.remove()
            }
        }

        if (productMap.size > 0) {
            val iterator = productMap.entries.iterator()
            while (iterator.hasNext()) {
                val entry = iterator.next()
                val key = entry.key
                val product = entry.value
                product.update()

                // Products the validator rejects stay in the map and in the store and are updated
                // and re-checked on the next tick.
                if (validator.shouldCommit(product)) {
                    flusher.enqueue(product)
                    // The row is deleted only after the product has been handed to the flusher.
                    unvalidatedStore.getDatabase().delete("store", "id = ?", arrayOf(key.toString()))
                    iterator.remove()
                }
            }
        } else {
            // Nothing left to validate, stop the ticker.
            if (intervalTicker.running.compareAndSet(true, false)) {
                WorkHandler.worker.removeCallbacks(intervalTicker.task)
            }
        }
    }

    fun updateRules(name: String, rules: FieldPathBuilder) {
        WorkHandler.worker.runOnWorker { applyRules(this, name, rules) }
    }

    fun removeRulesAsync(name: String) {
        WorkHandler.worker.runOnWorker { removeRules(this, name) }
    }

    private fun migrateLegacyStore() {
        // The legacy name also holds the app key: key "k" with name "event" and no namespace gives
        // "k_event_unvalidated".
        val dbName = NamespaceUtils.appendNamespace("${AppContext.getAppKey()}_${name}_unvalidated")
        val legacyStore = AppContext.appContext.getSharedPreferences(dbName, Context.MODE_PRIVATE)
        val products = legacyStore.all
        if (products.isNotEmpty()) {
            for ((_, value) in products) {
                // Non-string entries are skipped, yet the clear below removes them as well.
                if (value is String) {
                    unvalidatedStore.insert(StoreItem(value))
                }
            }

            legacyStore.edit().clear().apply()
        }
    }

    fun flushAll() {
        WorkHandler.worker.runOnWorker { flushAllTask(this) }
    }

    companion object {
        private fun triggerInterval(manager: ProductManager) {
            manager.intervalTicker.start()
        }

        private fun putProductIfAbsent(manager: ProductManager, id: Long, product: Product) {
            if (!manager.productMap.containsKey(id)) {
                manager.productMap[id] = product

                manager.intervalTicker.start()
            }
        }

        private fun addToRawList(manager: ProductManager, product: Product) {
            manager.rawList.add(product)
        }

        private fun saveProductTask(manager: ProductManager, product: Product) {
            manager.saveProduct(product)
        }

        private fun applyRules(manager: ProductManager, name: String, rules: FieldPathBuilder) {
            manager.validator.updateRule(name, rules)
        }

        private fun removeRules(manager: ProductManager, name: String) {
            manager.validator.removeRules(name)
        }

        private fun flushAllTask(manager: ProductManager) {
            manager.flusher.scheduleFlush()
        }

        private fun restoreProducts(manager: ProductManager) {
            try {
                // Runs on the worker after init and rebuilds productMap from stored items with
                // flag 128.
                val ids = manager.unvalidatedStore.findByFlag(128)
                if (ids.isNotEmpty()) {
                    for (item in ids) {
                        var product: Product? = null
                        try {
                            val json = JsonObjectModel()
                            json.fromJson(item.data)
                            product = manager.productFactory.newInstance()
                            product.fromJsonObject(json)
                        } catch (t: Throwable) {
                            if (AppContext.isDebug)
                                Logger.log(t)
                        }

                        if (product != null) {
                            val id = item.id
                            // An id already in the map keeps its product, so a product saved in
                            // this session is not loaded twice.
                            if (!manager.productMap.containsKey(id)) {
                                manager.productMap[id] = product

                                manager.intervalTicker.start()
                            }
                        } else {
                            // Mark the unreadable item as invalid.
                            val values = ContentValues(1)
                            // Items whose JSON can't be read are set to flag 2 and never enter
                            // productMap.
                            values.put("flag", 2)
                            manager.unvalidatedStore.getDatabase()
                                .update("store", values, "id = ?", arrayOf(item.id.toString()))
                        }
                    }
                }
            } catch (e: Exception) {
                if (AppContext.isDebug)
                    Logger.log(e)
            }
        }

        private fun reportProductResult(product: Product, result: Boolean, message: String) {
            // The listener is always called on the worker, whichever thread reported the result.
            WorkHandler.worker.runOnWorker { notifyProductListener(product, result, message) }
        }

        private fun notifyProductListener(product: Product, result: Boolean, message: String) {
            try {
                val listener = product.resultListener
                // A listener that throws is logged in debug builds only, so one listener's error
                // does not affect the flush.
                listener?.onResult(result, message)
            } catch (t: Throwable) {
                if (AppContext.isDebug) {
                    Logger.log(t)
                }
            }
        }
    }
}
