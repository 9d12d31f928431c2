/*
 * Core pipeline tests for the analytics SDK. Each test starts with a batch size of 5, a 60 s flush
 * interval and 3 network retries. Committed events are written to a SQLite upload store.
 * pendingRows reads that store directly to see what is waiting or being sent, and
 * AnalyticsTestSupport shows what reached the server. Between them, the tests follow an event from
 * commit, through the store, to upload or retry.
 */
package cn.m4399.analy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.m4399.analy.api.AnalyticsOptions;
import cn.m4399.analy.api.MobileAnalytics;
import cn.m4399.analy.api.MobileEvent;

import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;

import server.AnalyticsRoutes;

@RunWith(AnalyticsTestRunner.class)
public class AnalyticsCoreTest {
    private static final String MEDIA = "analy-core";

    @Before
    public void setUp() throws Exception {
        // The batch size of 5 is what eventsUploadOnceTheBatchIsFull relies on to upload with no
        // flush.
        AnalyticsTestSupport.start(MEDIA, new AnalyticsOptions().withFlushSize(5).withFlushInterval(60000).withNetworkRetryCount(3));
    }

    @After
    public void tearDown() {
        AnalyticsTestSupport.stop();
    }

    @Test
    public void initializeTakesTheProcessLockAndFetchesTheRemoteConfig() throws Exception {
        assertTrue(MobileAnalytics.isInited());
        // The process lock is a file named from SDK_PREFIX plus ".lock" in the app's files
        // directory.
        File lock = new File(AnalyticsTestSupport.app.getFilesDir(), AppContext.SDK_PREFIX + ".lock");
        assertTrue(lock.exists());
        assertTrue(ProcessLockHolder.getCurrent().getLock().isValid());
        // the stand-in's config turns crash reports on and cancels "$Cancelled"
        AnalyticsTestSupport.await(() -> AppContext.getConfig().getReportCrash());
        assertTrue(AppContext.getConfig().getCancelledEvents().contains("$Cancelled"));
        // The time of the last config fetch is persisted once the config has loaded.
        assertNotNull(KeyValueStore.DEFAULT.getLong("config.last_fetch_config_time"));
    }

    @Test
    public void eventsUploadOnceTheBatchIsFull() throws Exception {
        for (int i = 0; i < 5; i++) {
            MobileEvent.maker("batch_event").property("index", i).commit();
        }
        // no flush: the fifth row in the upload store starts an upload of a batch (up to 5 rows, older ones first)
        AnalyticsTestSupport.await(() -> !batchEvents().isEmpty());
        // Uploaded and still-waiting rows add up to the 5 committed. For example, a batch of 5
        // leaves 0 waiting.
        assertEquals(5, batchEvents().size() + pendingRows("batch_event", 0));
    }

    private static java.util.List<JsonObject> batchEvents() {
        return AnalyticsTestSupport.received(MEDIA, r -> r.has("event") && r.get("event").getAsString().equals("batch_event"));
    }

    @Test
    public void flushUploadsAnEventWithItsPropertiesAndInfo() throws Exception {
        // JSONObject.NULL inside a nested object and inside an array must arrive as JSON null, not
        // be dropped.
        MobileEvent.maker("level_up").property("level", 3).property("hero", "mage")
                .property("gear", new JSONObject().put("slot", JSONObject.NULL).put("name", "sword"))
                .property("drops", new JSONArray().put(JSONObject.NULL).put(2)).commit();
        // Waits for the row to reach the store, so that the flush below finds it.
        AnalyticsTestSupport.await(() -> pendingRows("level_up", 0) == 1);
        MobileAnalytics.flush();

        JsonObject event = AnalyticsTestSupport.awaitEvent(MEDIA, "level_up");
        assertEquals(3, event.getAsJsonObject("properties").get("level").getAsInt());
        assertEquals("mage", event.getAsJsonObject("properties").get("hero").getAsString());
        JsonObject gear = event.getAsJsonObject("properties").getAsJsonObject("gear");
        assertTrue(gear.get("slot").isJsonNull());
        assertEquals("sword", gear.get("name").getAsString());
        assertTrue(event.getAsJsonObject("properties").getAsJsonArray("drops").get(0).isJsonNull());
        assertEquals(2, event.getAsJsonObject("properties").getAsJsonArray("drops").get(1).getAsInt());
        assertEquals(AnalyticsTestSupport.app.getPackageName(), event.getAsJsonObject("appinfo").get("$package_name").getAsString());
        assertEquals("test-channel", event.getAsJsonObject("userinfo").get("$channel").getAsString());
        // The distinct id is 62 characters long.
        assertEquals(62, event.getAsJsonObject("userinfo").get("$distinct_id").getAsString().length());
        assertTrue(event.getAsJsonObject("env").has("$model"));
        assertTrue(event.has("$flush_time"));
    }

    @Test
    public void refusedUploadsStayAndAreRetriedUntilAccepted() throws Exception {
        // The refusal status and counter are static server state, so the counter is read before
        // the flush and compared with it after.
        AnalyticsRoutes.uploadStatus = 500;
        int refused = AnalyticsRoutes.refusedUploads.get();
        try {
            MobileEvent.maker("retry_me").commit();
            AnalyticsTestSupport.await(() -> pendingRows("retry_me", 0) == 1);
            MobileAnalytics.flush();
            AnalyticsTestSupport.await(() -> AnalyticsRoutes.refusedUploads.get() > refused);
            // A refused row stays in the store with flag 1 and is not deleted.
            assertEquals(1, pendingRows("retry_me", 1));
        } finally {
            // Restored in finally so that later tests get accepted uploads even if an assertion
            // here fails.
            AnalyticsRoutes.uploadStatus = 200;
        }
        // Once uploads are accepted again, a retry delivers the event and its row is removed.
        AnalyticsTestSupport.awaitEvent(MEDIA, "retry_me");
        AnalyticsTestSupport.await(() -> pendingRows("retry_me", 1) == 0);
    }

    /** Rows of the upload store holding the event, with the flag (0 waiting, 1 being sent). */
    private static int pendingRows(String event, int flag) {
        // Before the store's database file exists, no rows can be pending, so 0 is returned.
        File file = AnalyticsTestSupport.app.getDatabasePath(EventStore.Companion.getSTORE_NAME_PREFIX() + "event");
        if (!file.exists()) {
            return 0;
        }
        // Opens the database read-only and closes it with the cursor. The LIKE pattern matches the
        // serialized "event":"name" pair inside the data column.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("SELECT COUNT(*) FROM store WHERE flag = ? AND data LIKE ?",
                     new String[]{String.valueOf(flag), "%\"event\":\"" + event + "\"%"})) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }
}
