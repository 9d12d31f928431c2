/*
 * Drives FenriRexManager's save, read and remove archive calls against a local StandInServer under
 * Robolectric. setUp starts the server on a free port, points the SDK at it through the
 * fenrirex.baseUrl system property, and registers a new, uninitialised CloudGameDataService, so
 * every test starts before initAppIdAndKey. Each call is handed a fresh Result from result(),
 * which also stores it in last. The test then blocks on last.await() because the listeners answer
 * on another thread. Calls must therefore be awaited one at a time, since the next result()
 * replaces last.
 */
package com.talmevik.fenrirex.manage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.talmevik.fenrirex.bean.FenriRexData;
import com.talmevik.fenrirex.listener.ReadCloudArchivesListener;
import com.talmevik.fenrirex.listener.RemoveCloudArchivesListener;
import com.talmevik.fenrirex.listener.SaveCloudArchivesListener;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FenriRexManagerTest {
    private static final String APP_ID = "fenrirex_demo"; // stubs/server/data/cloudsave_apps.properties
    /**
     * Must match the key the server holds for APP_ID;
     * serverErrorsAndAnUnreachableServerAreFailures uses a different key to get the 401.
     */
    private static final String APP_KEY = "fenrirex_demo_key";

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; baseUrl() reports the port that was actually
        // bound.
        server = StandInServer.start(0);
        // The SDK must find this property before any call; tearDown clears it so it does not carry
        // over to later tests in the same JVM.
        System.setProperty("fenrirex.baseUrl", server.baseUrl());
        // a fresh, not initialised service, as before the adapter's init
        CloudGameManageService.INSTANCE.addService(CloudGameDataService.class, new CloudGameDataService());
    }

    @After
    public void tearDown() {
        System.clearProperty("fenrirex.baseUrl");
        server.stop();
    }

    @Test
    public void everyCallFailsBeforeInit() throws Exception {
        // No initAppIdAndKey has been called, so all three calls must fail the same way: code -1
        // and the fixed message below.
        FenriRexManager.INSTANCE.saveArchive(record("u1", "r1"), result());
        Result save = last.await();
        FenriRexManager.INSTANCE.readArchive(record("u1", "r1"), result());
        Result read = last.await();
        FenriRexManager.INSTANCE.removeArchive(record("u1", "r1"), result());
        Result remove = last.await();
        for (Result r : new Result[]{save, read, remove}) {
            assertEquals(-1, r.code);
            assertEquals("请先初始化appId和appKey", r.message);
        }
    }

    @Test
    public void savedRecordsAreReadBackWithTheirFieldsAndFiles() throws Exception {
        FenriRexManager.INSTANCE.initAppIdAndKey(app, APP_ID, APP_KEY);
        FenriRexData first = record("u1", "r1");
        first.setArchiveFile(file("slot1.sav", "level=3").getPath());
        String firstId = save(first);
        FenriRexData second = record("u1", "r1");
        second.setCustomName("with cover");
        second.setArchiveFile(file("slot2.sav", "level=4").getPath());
        second.setCoverFile(file("cover.png", "png").getPath());
        String secondId = save(second);
        String noFileId = save(record("u1", "r1")); // no archive file given: only the fields are sent
        // A record of another uid, which the read below must leave out: three records, not four.
        save(record("u2", "r1"));

        // An empty save id asks for every record of that uid and role.
        JSONArray all = read("u1", "r1", "");
        assertEquals(3, all.length());
        // Index 0 is the first record saved, so the read is expected to return records in the
        // order they were saved.
        JSONObject firstRead = all.getJSONObject(0);
        assertEquals(firstId, firstRead.getString("save_id"));
        assertEquals("u1", firstRead.getString("uid"));
        assertEquals("r1", firstRead.getString("role_id"));
        assertEquals("{\"hp\":1}", firstRead.getString("custom_data"));
        assertEquals("slot", firstRead.getString("name"));
        assertArrayEquals("level=3".getBytes(StandardCharsets.UTF_8), fetch(firstRead.getString("file_url")));
        // A record saved without a cover comes back with an empty cover_url, not with the member
        // missing.
        assertEquals("", firstRead.getString("cover_url"));

        // A save id narrows the read to that one record.
        JSONObject secondRead = read("u1", "r1", secondId).getJSONObject(0);
        assertEquals("with cover", secondRead.getString("name"));
        assertArrayEquals("png".getBytes(StandardCharsets.UTF_8), fetch(secondRead.getString("cover_url")));
        assertEquals("", read("u1", "r1", noFileId).getJSONObject(0).getString("file_url"));
    }

    @Test
    public void removedRecordIsGoneFromTheNextRead() throws Exception {
        FenriRexManager.INSTANCE.initAppIdAndKey(app, APP_ID, APP_KEY);
        String kept = save(record("u1", "r1"));
        String removed = save(record("u1", "r1"));
        FenriRexData which = record("u1", "r1");
        which.setSaveId(removed);
        FenriRexManager.INSTANCE.removeArchive(which, result());
        // Remove answers through the no-argument onSuccess, which Result records as a success with
        // an empty value.
        assertTrue(last.await().succeeded);

        JSONArray left = read("u1", "r1", "");
        assertEquals(1, left.length());
        assertEquals(kept, left.getJSONObject(0).getString("save_id"));
        FenriRexManager.INSTANCE.removeArchive(which, result());
        // Removing the same id a second time is answered with the server's 404 as the failure
        // code.
        assertEquals(404, last.await().code);
    }

    @Test
    public void serverErrorsAndAnUnreachableServerAreFailures() throws Exception {
        // With the wrong key the server rejects the signature, and its status and message reach
        // onFailed unchanged.
        FenriRexManager.INSTANCE.initAppIdAndKey(app, APP_ID, "wrong key");
        FenriRexManager.INSTANCE.saveArchive(record("u1", "r1"), result());
        Result refused = last.await();
        assertFalse(refused.succeeded);
        assertEquals(401, refused.code);
        assertEquals("sign check failed", refused.message);

        FenriRexManager.INSTANCE.initAppIdAndKey(app, APP_ID, APP_KEY);
        // With the server stopped, the failure comes from the connection rather than from a server
        // reply: code 0, and a message that names the host.
        server.stop();
        FenriRexManager.INSTANCE.readArchive(record("u1", "r1"), result());
        Result unreachable = last.await();
        assertFalse(unreachable.succeeded);
        assertEquals(0, unreachable.code);
        assertTrue(unreachable.message, unreachable.message.contains("127.0.0.1"));
    }

    // ---- helpers ----

    private Result last;

    /**
     * Every call must take its listener from here, because the await calls that follow read last.
     */
    private Result result() {
        last = new Result();
        return last;
    }

    /**
     * Fixed custom data and name, which the read assertions expect back unchanged.
     */
    private static FenriRexData record(String uid, String roleId) {
        FenriRexData data = new FenriRexData();
        data.setUid(uid);
        data.setRoleId(roleId);
        data.setCustomData("{\"hp\":1}");
        data.setCustomName("slot");
        return data;
    }

    /**
     * Returns the save id the server assigned. The failure message is the listener's, so a refused
     * save shows its reason.
     */
    private String save(FenriRexData data) throws InterruptedException {
        FenriRexManager.INSTANCE.saveArchive(data, result());
        Result r = last.await();
        assertTrue(r.message, r.succeeded);
        assertFalse(r.value.isEmpty());
        return r.value;
    }

    /**
     * The read answer's value is the text of a JSON array of records.
     */
    private JSONArray read(String uid, String roleId, String saveId) throws Exception {
        FenriRexData data = record(uid, roleId);
        data.setSaveId(saveId);
        FenriRexManager.INSTANCE.readArchive(data, result());
        Result r = last.await();
        assertTrue(r.message, r.succeeded);
        return new JSONArray(r.value);
    }

    /**
     * Written to the Robolectric app's cache dir, and the path is set on the record as the archive
     * or cover file to upload.
     */
    private File file(String name, String content) throws Exception {
        File file = new File(app.getCacheDir(), name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /**
     * Downloads from a file_url or cover_url the read returned, to compare the stored bytes with
     * what was uploaded.
     */
    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** The three listeners' answers; they arrive on RxJava's io thread. */
    private static final class Result
            implements SaveCloudArchivesListener, ReadCloudArchivesListener, RemoveCloudArchivesListener {
        /**
         * A count of one: the first answer, success or failure, releases await, and any later
         * answer changes only the fields.
         */
        private final CountDownLatch done = new CountDownLatch(1);
        /**
         * Written on the listener's thread and read after await. The latch's countDown
         * happens-before the return from await, so the test sees the values.
         */
        boolean succeeded;
        String value;
        int code;
        String message;

        @Override
        public void onSuccess(String value) {
            this.value = value;
            succeeded = true;
            done.countDown();
        }

        @Override
        public void onSuccess() {
            // The no-argument success is mapped to an empty value, so save's non-empty check can
            // tell it apart from a save that returned an id.
            onSuccess("");
        }

        @Override
        public void onFailed(int code, String message) {
            this.code = code;
            this.message = message;
            done.countDown();
        }

        Result await() throws InterruptedException {
            // Fails with "no answer" after 20 seconds instead of hanging when no listener method
            // is ever called.
            assertTrue("no answer", done.await(20, TimeUnit.SECONDS));
            return this;
        }
    }
}
