/*
 * Acts as a ProductSink that keeps records in a local EventStore and uploads them in batches
 * through an Uploader. preInit must run first to open the store, and init must run before enqueue
 * because it creates the flush timer. Each record is saved with flag 0, and a flush follows once
 * the pending count reaches the batch size; the timer calls scheduleFlush, which flushes or stops
 * itself when nothing is pending. A flush marks its rows with flag 1, the upload callback deletes
 * them on success, and init turns leftover flag 1 rows back into 0.
 */
package cn.m4399.analy

import android.content.ContentValues
import android.content.Context
import android.os.SystemClock
import android.util.Log
import cn.m4399.analy.api.MobileAnalytics
import org.json.JSONStringer

class EventStoreUploader(val name: String, val uploadClient: Uploader) : ProductSink {
    private lateinit var store: EventStore
    private lateinit var flushAnalyInterval: FlushTimer
    /**
     * Always true here, so sent rows are marked and later deleted by the upload callback instead
     * of being deleted at once.
     */
    private val deleteAfterSend = true
    /**
     * Batch size: both the pending count that triggers a flush and the most rows read per flush;
     * init replaces it with the configured sendBatchNum.
     */
    private var flushThreshold = 2


    override fun preInit(context: Context) {
        val applicationContext = context.applicationContext
        val namespace = AppContext.namespace
        // Stores are split by namespace, e.g. name events with namespace x uses store events:x; an
        // empty namespace uses the name alone.
        val store = if (namespace.isNotEmpty()) "$name:$namespace" else name
        this.store = EventStore(applicationContext, store)
    }

    override fun init(initializer: MobileAnalytics.Initializer) {
        try {
            // Legacy rows are moved before the flag reset and the timer start; a failure here is
            // only logged and does not stop init.
            migrateLegacyPreferences()
        } catch (ex: Throwable) {
            if (AppContext.isDebug) Logger.log(ex)
        }

        // Restore
        if (deleteAfterSend) {
            // Items still marked as sending are marked unsent again.
            try {
                val cv = ContentValues(1).apply { put("flag", 0) }

                // Rows still at flag 1 from an earlier run never got a success callback, so they
                // return to the pending pool.
                store.getDatabase().update("store", cv, "flag = ?", arrayOf("1"))
            } catch (ex: Exception) {
                if (AppContext.isDebug) Logger.log(ex)
            }
        }

        AppContext.config.also { config ->
            flushThreshold = config.sendBatchNum
            // The timer gets the configured send interval and scheduleFlush as its callback, and
            // it is started at once.
            flushAnalyInterval = FlushTimer(config.sendInterval.toLong(), ::scheduleFlush).also { it.start() }
        }
    }

    /**
     * Called by the flush timer: it counts flag 0 rows the same way countPending does, then either
     * tries a flush or stops the timer.
     */
    fun scheduleFlush() {
        // Check if the store has data waiting to be uploaded.
        val db = store.getDatabase()
        var number: Long = -1
        val cursor = db.query("store", arrayOf("COUNT(id) AS count"), "flag=?",
                         arrayOf("0"), null, null, null)
        if (cursor.moveToNext()) {
            number = cursor.getLong(cursor.getColumnIndexOrThrow("count"))
        }
        cursor.close()

        // number stays -1 when the count query returns no row, and that case is treated like an
        // empty store.
        if (number > 0) {
            // Re-check the network at most once per second.
            val context = AppContext.appContext
            val throttle = NetworkState.checkThrottle
            // The shared throttle is locked so that only one caller per second refreshes the
            // cached network state; calls at 0 ms and 400 ms refresh once, and a call at 1000 ms
            // refreshes again.
            val shouldCheck = synchronized(throttle) {
                val now = SystemClock.elapsedRealtime()
                if (now - throttle.lastCheckTime >= 1000L) {
                    throttle.lastCheckTime = now
                    true
                } else {
                    false
                }
            }
            if (shouldCheck) {
                NetworkState.networkAvailable = NetworkState.isNetworkAvailable(context)
            }
            // No flush happens while offline or while the uploader reports too much concurrency,
            // and the rows stay pending.
            if (NetworkState.networkAvailable && Uploader.isLowConcurrency()) {
                // Try flushing already.
                flushPending()
            }
        } else {
            // Nothing to send, cancel the timer.
            flushAnalyInterval.run {
                // compareAndSet lets only one caller remove the task from the worker, even if
                // several calls see an empty store.
                if (running.compareAndSet(true, false)) {
                    WorkHandler.worker.removeCallbacks(task)
                }
            }
        }
    }

    /**
     * Each record is saved before any upload is tried, so it stays in the store if no flush
     * happens.
     */
    override fun enqueue(product: MutableRecord) {
        // -1 is replaced by the id that insert gets back from the database.
        store.insert(StoreItem(-1L, product.toJsonObject().toString(), 0))

        // Tries flush directly if enough data has been saved.
        if (countPending() >= flushThreshold) {
            // Re-check the network at most once per second.
            val context = AppContext.appContext
            val throttle = NetworkState.checkThrottle
            val shouldCheck = synchronized(throttle) {
                val now = SystemClock.elapsedRealtime()
                if (now - throttle.lastCheckTime >= 1000L) {
                    throttle.lastCheckTime = now
                    true
                } else {
                    false
                }
            }
            if (shouldCheck) {
                NetworkState.networkAvailable = NetworkState.isNetworkAvailable(context)
            }
            if (NetworkState.networkAvailable && Uploader.isLowConcurrency()) {
                flushPending()
            }
        }

        // Restarts the timer after each enqueue, since scheduleFlush may have stopped it while the
        // store was empty.
        flushAnalyInterval.start()
    }


    private fun countPending(): Long {
        var number: Long = -1
        val db = store.getDatabase()
        val cursor = db.query("store", arrayOf("COUNT(id) AS count"), "flag=?",
                         arrayOf("0"), null, null, null)
        if (cursor.moveToNext()) {
            number = cursor.getLong(cursor.getColumnIndexOrThrow("count"))
        }
        cursor.close()

        return number
    }


    /**
     * After a failed upload the rows stay at flag 1 and become pending again only through the
     * reset in init.
     */
    private fun markUploaded(flushStoreItemIdList: ArrayList<Long>, succeed: Boolean) {
        if (deleteAfterSend && succeed) {
            val ids = flushStoreItemIdList.joinToString(",")
            store.getDatabase().delete("store", "id in ($ids)", arrayOf())
        }
    }


    /**
     * Builds one upload from up to flushThreshold pending rows. It does not check network state
     * itself, so callers do that first.
     */
    fun flushPending() {
        val items: List<StoreItem> = store.findByFlag(flushThreshold)

        // Batch in JsonArray [[..], ..] tolerate invalid items
        val records = ArrayList<JsonObjectModel>()
        val ids = ArrayList<Long>(items.size)
        for (item in items) {
            var json: JsonObjectModel? = null
            try {
                json = JsonObjectModel().apply {
                    this.fromJson(item.data)
                }
            } catch (ex: Throwable) {
                if (AppContext.isDebug) Logger.log(ex)
            }

            val id: Long = item.id
            // Rows whose data does not parse are set to flag 2, which neither findByFlag nor the
            // init reset selects, so they are never sent.
            if (json == null) {
                // Skip invalid
                ContentValues(1).apply { put("flag", 2) }.also {
                    store.getDatabase().update("store", it, "id = ?", arrayOf("$id"))
                }
            } else {
                // Batch
                val eventTime: Long = System.currentTimeMillis()
                // Each record gets, under $flush_time, the wall-clock time at which it was
                // batched.
                json.values["\$flush_time"] = eventTime
                records.add(json)
                if (AppContext.isDebug) Logger.log(Log.DEBUG, "%s", json.toJson("    "))

                ids.add(id)
            }
        }

        // Start of Batch
        val batch = JSONStringer().run {
            array()
            records.forEach { value -> JsonValues.writeJsonValue(this, value) }
            endArray()

            toString() ?: ""
        }

        // Encryption
        val params = HashMap<String, String>()
        params["sdk"] = MobileAnalytics.version
        params["gzip"] = "1"
        params["encrypt_key"] = AppContext.encryptedSessionKey

        // Collect records
        val encodedBatch = DataEncoder.encode(batch, true)
        params["data_list"] = encodedBatch

        // The callback captures ids, so markUploaded deletes exactly the rows of this batch.
        uploadClient.upload(FormUrlEncoder.encodeForm(params), 0) { succeed ->
            markUploaded(ids, succeed)
        }

        // Mark flushed EVENTS
        if (deleteAfterSend) {
            // Mark them as sending.
            ContentValues(1).apply { put("flag", 1) }.run {
                // Once at flag 1, these rows are skipped by later flushes until the callback
                // deletes them or init resets them.
                store.getDatabase()
                        .update("store", this, "id in (${ids.joinToString(",")})",
                                arrayOf())
            }
        } else {
            // Delete directly.
            store.getDatabase()
                    .delete("store", "id in (${ids.joinToString(",")})", arrayOf())
        }
    }

    /**
     * Moves string values from the old shared-preferences file into the store as new items and
     * skips other value types. The file is then cleared, so the move happens only once.
     */
    private fun migrateLegacyPreferences() {
        // Restore EVENTS from legacy: shared preferences
        val spKey = NamespaceUtils.appendNamespace("${AppContext.getAppKey()}_$name")
        val store = AppContext.appContext.getSharedPreferences(spKey, Context.MODE_PRIVATE)

        val eventJsonList = store.all
        if (eventJsonList.isNotEmpty()) {
            for (entry: Map.Entry<String, *> in eventJsonList) {
                (entry.value as? String)?.let {
                    // The local store shadows the property, so this.store is needed to reach the
                    // EventStore.
                    this.store.insert(StoreItem(it))
                }
            }

            // One-time operation
            store.edit().clear().apply()
        }
    }
}
