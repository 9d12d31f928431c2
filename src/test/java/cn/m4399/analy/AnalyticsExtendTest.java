/*
 * Tests the SDK's extension hooks against a local HTTP server. Each test registers an extension or
 * configures the game extension, then starts the SDK through AnalyticsTestSupport. It then checks
 * what the extension was given, or which events reached the server. Registration only succeeds
 * before preInitialize, so every test registers first and starts the SDK second.
 * AnalyticsTestRunner gives each test method its own class loader, so the extension manager's
 * singleton state and the default key-value store start empty each time. Events are read back with
 * flushUntilEvent, which keeps flushing until the server holds a record with that event name.
 */
package cn.m4399.analy;

import static cn.m4399.analy.AnalyticsTestSupport.flushUntilEvent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.m4399.analy.api.AnalyticsOptions;
import cn.m4399.analy.api.MobileAnalytics;
import cn.m4399.analy.api.MobileEvent;
import cn.m4399.analy.extend.AbsAnalyticsExtend;
import cn.m4399.analy.extend.AnalyticsExtendManager;
import cn.m4399.analy.extend.AnalyticsExtendWaitHelper;
import cn.m4399.analy.extend.json.AnalyticsExtendFromJsonObject;
import cn.m4399.analy.extend.json.AnalyticsExtendJsonObject;
import cn.m4399.analy.game.api.GameAnalytics;
import cn.m4399.analy.game.api.GameAnalyticsConfig;
import cn.m4399.analy.game.api.GameAnalyticsGameInfo;
import cn.m4399.analy.game.api.GameAnalyticsOaid;

import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import server.AnalyticsRoutes;

@RunWith(AnalyticsTestRunner.class)
public class AnalyticsExtendTest {
    /**
     * Media id passed to initialize. The server files events under it, and extend.getMediaId() is
     * compared with it.
     */
    private static final String MEDIA = "analy-extend";

    @After
    public void tearDown() {
        // Closes the server and quits the SDK worker's looper, so the sandbox holds nothing live
        // once the test ends.
        AnalyticsTestSupport.stop();
    }

    /**
     * Extension that only records that each lifecycle hook was called. Its id and env are both
     * "test", so the store key checked later (extend.test.token) does not show which of the two
     * the prefix comes from.
     */
    static class TestExtend extends AbsAnalyticsExtend {
        /**
         * Set by configInitializer. The first test asserts it after initialize to prove the hook
         * ran.
         */
        boolean configured;
        /**
         * Set by init, asserted alongside configured.
         */
        boolean inited;

        @Override
        public String getId() {
            return "test";
        }

        @Override
        public String getEnv() {
            return "test";
        }

        @Override
        public void configInitializer(MobileAnalytics.Initializer initializer) {
            configured = true;
        }

        @Override
        public void init(MobileAnalytics.Initializer initializer) {
            inited = true;
        }
    }

    /** The SID answer as an extension reads it. */
    public static final class SidAnswer implements AnalyticsExtendFromJsonObject {
        Long code;
        String sid;

        @Override
        public void fromJsonObject(AnalyticsExtendJsonObject json) {
            // Optional getters are used, and code is read as a Long, so the assertion compares it
            // with Long.valueOf(1) rather than an int.
            code = json.getLongOptional("code");
            // sid is nested one level down, under the answer's data object.
            sid = json.getJsonObjectOptional("data").getStringOptional("sid");
        }
    }

    @Test
    public void extensionsRegisterBeforePreInitializeAndRunWithTheSdk() throws Exception {
        AnalyticsTestSupport.startServer();
        TestExtend extend = new TestExtend();
        // The first registration of an id returns true. A second TestExtend with the same id
        // "test" is refused.
        assertTrue(AnalyticsExtendManager.register(extend));
        assertFalse(AnalyticsExtendManager.register(new TestExtend()));
        AnalyticsTestSupport.preInitialize();
        // After preInitialize, registration is refused even for a new id ("late"), which is why
        // every other test registers before starting the SDK.
        assertFalse(AnalyticsExtendManager.register(new TestExtend() {
            @Override
            public String getId() {
                return "late";
            }
        }));
        // Initializing runs the registered extension's hooks and hands it the media id, the app's
        // package name and the SDK URL. That URL equals the server base URL because startServer
        // wrote it into the system properties.
        AnalyticsTestSupport.initialize(MEDIA, new AnalyticsOptions());
        assertTrue(extend.configured);
        assertTrue(extend.inited);
        assertEquals(MEDIA, extend.getMediaId());
        assertEquals(AnalyticsTestSupport.app.getPackageName(), extend.getPackageName());
        assertEquals(AnalyticsTestSupport.server.baseUrl(), extend.getSdkUrl());
    }

    @Test
    public void extensionsGetStoreJsonIdsAndWaitHelpers() throws Exception {
        AnalyticsTestSupport.startServer();
        TestExtend extend = new TestExtend();
        AnalyticsExtendManager.register(extend);
        AnalyticsTestSupport.start(MEDIA, new AnalyticsOptions());

        // The edit chain ends without a commit call, and the reads that follow still see both
        // values.
        extend.getKv().edit().putString("token", "t1").putInt("level", 4);
        assertEquals("t1", extend.getKv().getString("token"));
        assertEquals(Integer.valueOf(4), extend.getKv().getInt("level"));
        // The extension's store writes into KeyValueStore.DEFAULT under a prefix: its key "token"
        // is found there as "extend.test.token".
        assertEquals("t1", KeyValueStore.DEFAULT.getString("extend.test.token"));
        // parse returns the extension's JSON wrapper. Here a.b is read back as Long 2.
        assertEquals(Long.valueOf(2), extend.getJson().parse("{\"a\":{\"b\":2}}").getJsonObjectOptional("a").getLongOptional("b"));
        // The extension's distinct id matches the "$distinct_id" field of the SDK's basic info
        // JSON.
        assertEquals(new JSONObject(MobileAnalytics.getBasicInfo()).getString("$distinct_id"), extend.getIds().getDistinctId());

        // A helper from the factory holds queued actions until complete is called.
        AnalyticsExtendWaitHelper helper = extend.getWaitHelperFactory().newInstance();
        AtomicBoolean ran = new AtomicBoolean();
        helper.wait(() -> ran.set(true));
        // 300 ms of clock passes with the action still queued, proving wait alone does not run it.
        AnalyticsTestSupport.idle(300);
        assertFalse(ran.get());
        // complete releases the queued action. await then polls until the flag flips, and
        // isCompleted reports true afterwards.
        helper.complete();
        AnalyticsTestSupport.await(ran::get);
        assertTrue(helper.isCompleted());
    }

    @Test
    public void extensionsPostSignedEncryptedRequestsAndAddProperties() throws Exception {
        AnalyticsTestSupport.startServer();
        TestExtend extend = new TestExtend();
        AnalyticsExtendManager.register(extend);
        AnalyticsTestSupport.start(MEDIA, new AnalyticsOptions());
        AtomicReference<SidAnswer> answer = new AtomicReference<>();
        // post takes the URL, a supplier that builds the request body, a factory for the answer
        // object and an (error, data) callback. The callback stores the parsed answer for the test
        // to poll.
        extend.getHttpClient().post(new URL(extend.getSdkUrl() + "/cg/sdk/getSid"),
                () -> extend.getJson().newJsonObject().putOptional("$distinct_id", "ext-device"),
                SidAnswer::new, (error, data) -> answer.set(data));
        AnalyticsTestSupport.await(() -> answer.get() != null);
        assertEquals(Long.valueOf(1), answer.get().code);
        // The server answers getSid with AnalyticsRoutes.sidOf of the distinct id sent, here
        // "ext-device".
        assertEquals(AnalyticsRoutes.sidOf("ext-device"), answer.get().sid);

        // A property the extension puts into its internal global properties shows up in the
        // properties of events committed afterwards: ext_level 3 on ext_event.
        extend.getInternalGlobalProperties().put("ext_level", 3);
        MobileEvent.maker("ext_event").commit();
        assertEquals(3, flushUntilEvent(MEDIA, "ext_event").getAsJsonObject("properties").get("ext_level").getAsInt());
    }

    /**
     * Game config with a fixed game id and name. The oaid flag decides whether the OAID job runs.
     */
    private static GameAnalyticsConfig gameConfig(boolean oaid) {
        return new GameAnalyticsConfig()
                .withGameInfo(new GameAnalyticsGameInfo().withGameId("g-1").withGameName("Dragon Quest"))
                .withOaid(new GameAnalyticsOaid().withEnable(oaid));
    }

    @Test
    public void gameAnalyticsPutsTheGameAndDeviceIdIntoEvents() throws Exception {
        AnalyticsTestSupport.startServer();
        // The game config goes in before start, following the same register-before-preInitialize
        // order the first test establishes.
        GameAnalytics.config(gameConfig(false));
        AnalyticsTestSupport.start(MEDIA, new AnalyticsOptions());
        // The device id is stored asynchronously, so the test waits for the key to appear before
        // reading it.
        AnalyticsTestSupport.await(() -> KeyValueStore.DEFAULT.getString("extend.game.device_id") != null);
        String deviceId = KeyValueStore.DEFAULT.getString("extend.game.device_id");
        // no IMEI, OAID or Android id here: the chain ends at the distinct id
        assertEquals(new JSONObject(MobileAnalytics.getBasicInfo()).getString("$distinct_id"), deviceId);
        MobileEvent.maker("game_event").commit();
        JsonObject event = flushUntilEvent(MEDIA, "game_event");
        assertEquals("g-1", event.getAsJsonObject("properties").get("$game_id").getAsString());
        assertEquals("Dragon Quest", event.getAsJsonObject("properties").get("$game_name").getAsString());
        // The same device id is sent twice, as the $device_id property and as userinfo vid.
        assertEquals(deviceId, event.getAsJsonObject("properties").get("$device_id").getAsString());
        assertEquals(deviceId, event.getAsJsonObject("userinfo").get("vid").getAsString());
    }

    @Test
    public void gameOaidJobFetchesTheCertificateAndAsksTheMsaSdk() throws Exception {
        AnalyticsTestSupport.startServer();
        GameAnalytics.config(gameConfig(true));
        AnalyticsTestSupport.start(MEDIA, new AnalyticsOptions().withDebuggable(true));
        // the built-in certificate is empty, so the MSA SDK gets the one the server sends
        AnalyticsTestSupport.await(() -> KeyValueStore.DEFAULT.getString("extend.game.oaid.certificate") != null);
        // Version 2 and the PEM header come from what the server returned for the certificate
        // request.
        assertEquals(Long.valueOf(2), KeyValueStore.DEFAULT.getLong("extend.game.oaid.certificate.version"));
        assertTrue(KeyValueStore.DEFAULT.getString("extend.game.oaid.certificate").startsWith("-----BEGIN CERTIFICATE-----"));
        // the stand-in device supports no OAID: the ids settle empty and the device id falls back
        AnalyticsTestSupport.await(() -> MiitIds.getStatus() == DeviceIdStatus.INITIALIZE_FAILED);
        AnalyticsTestSupport.await(() -> KeyValueStore.DEFAULT.getString("extend.game.device_id") != null);
        String deviceId = KeyValueStore.DEFAULT.getString("extend.game.device_id");
        assertEquals(new JSONObject(MobileAnalytics.getBasicInfo()).getString("$distinct_id"), deviceId);
        JsonObject install = flushUntilEvent(MEDIA, "$AppInstall");
        // With no OAID obtained, $AppInstall still carries the $oaid key, but as an empty string.
        assertEquals("", install.getAsJsonObject("userinfo").get("$oaid").getAsString());
        assertEquals(deviceId, install.getAsJsonObject("properties").get("$device_id").getAsString());
    }
}
