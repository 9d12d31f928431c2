/*
 * Tests of the public analytics API, each run against the local server through
 * AnalyticsTestSupport. Most tests call start, commit events or profile changes, and read the
 * uploaded records back with received or flushUntilEvent. Tests that must seed stored state call
 * preInitialize, write to KeyValueStore.DEFAULT and only then initialize, so the SDK reads the
 * seeded values when it starts. Persisted values are polled with await, since setters and fetches
 * finish asynchronously. tearDown stops the SDK after every test.
 */
package cn.m4399.analy;

import static cn.m4399.analy.AnalyticsTestSupport.flushUntilEvent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import cn.m4399.analy.api.AnalyticsMiitMdid;
import cn.m4399.analy.api.AnalyticsOptions;
import cn.m4399.analy.api.MobileAnalytics;
import cn.m4399.analy.api.MobileAppInstallEvent;
import cn.m4399.analy.api.MobileEvent;
import cn.m4399.analy.api.MobileEventRules;
import cn.m4399.analy.api.MobileExternalID;
import cn.m4399.analy.api.MobileProfile;
import cn.m4399.analy.api.MobileViewStat;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import server.AnalyticsRoutes;

@RunWith(AnalyticsTestRunner.class)
public class AnalyticsApiTest {
    private static final String MEDIA = "analy-api";

    @After
    public void tearDown() {
        AnalyticsTestSupport.stop();
    }

    /**
     * The 60 s interval keeps uploads to explicit flushes in tests that use this helper.
     */
    private static void start() throws Exception {
        AnalyticsTestSupport.start(MEDIA, new AnalyticsOptions().withFlushInterval(60000));
    }

    @Test
    public void profileOperationsReachTheServer() throws Exception {
        start();
        MobileProfile.setMaker().property("nickname", "Ann").commit();
        MobileProfile.appendMaker().property("tags", Arrays.asList("pvp", "daily")).commit();
        MobileProfile.setOnceMaker().property("first_server", "s1").commit();
        MobileProfile.unsetMaker().property("guild", "").commit();
        MobileProfile.incrementMaker().property("coins", 5).commit();
        MobileProfile.deleteMaker().commit();
        // Profile records are told apart from events by their "type" field. The loop flushes until
        // all six have arrived.
        AnalyticsTestSupport.await(() -> {
            MobileAnalytics.flush();
            return AnalyticsTestSupport.received(MEDIA, r -> r.has("type")).size() == 6;
        });
        List<JsonObject> profiles = AnalyticsTestSupport.received(MEDIA, r -> r.has("type"));
        // findFirst().get() throws if no profile_increment record came, which fails the test.
        JsonObject increment = profiles.stream().filter(p -> p.get("type").getAsString().equals("profile_increment")).findFirst().get();
        assertEquals(5, increment.getAsJsonObject("properties").get("coins").getAsInt());
        assertEquals("daily", profiles.stream().filter(p -> p.get("type").getAsString().equals("profile_append")).findFirst().get()
                .getAsJsonObject("properties").getAsJsonArray("tags").get(1).getAsString());
        assertTrue(profiles.stream().anyMatch(p -> p.get("type").getAsString().equals("profile_delete")));
    }

    @Test
    public void globalPropertiesAreMergedIntoLaterEvents() throws Exception {
        start();
        AtomicInteger asked = new AtomicInteger();
        MobileAnalytics.put("level", 7);
        MobileAnalytics.put("vip", true);
        // The late property's value comes from the provider when the event is built, so "clock"
        // reads "tick" plus a call count.
        MobileAnalytics.late("clock", true, name -> "tick" + asked.incrementAndGet());
        // Removing "vip" after putting it leaves it out of the event built later.
        MobileAnalytics.remove("vip");
        MobileEvent.maker("battle").commit();
        JsonObject properties = flushUntilEvent(MEDIA, "battle").getAsJsonObject("properties");
        assertEquals(7, properties.get("level").getAsInt());
        assertTrue(properties.get("clock").getAsString().startsWith("tick"));
        assertFalse(properties.has("vip"));
    }

    @Test
    public void identitySettersArePersistedAndSent() throws Exception {
        start();
        MobileAnalytics.setUid("user-1");
        MobileAnalytics.setVid("visitor-1");
        MobileAnalytics.setAppEnv("beta");
        MobileAnalytics.setUserAgent("Game/1.0");
        // The store is written asynchronously. The test waits for the vid, then reads the uid
        // directly.
        AnalyticsTestSupport.await(() -> "visitor-1".equals(KeyValueStore.DEFAULT.getString("userinfo.vid")));
        assertEquals("user-1", KeyValueStore.DEFAULT.getString("userinfo.uid"));
        MobileEvent.maker("login").commit();
        JsonObject event = flushUntilEvent(MEDIA, "login");
        assertEquals("user-1", event.getAsJsonObject("userinfo").get("uid").getAsString());
        assertEquals("visitor-1", event.getAsJsonObject("userinfo").get("vid").getAsString());
        assertEquals("beta", event.getAsJsonObject("env").get("$app_env").getAsString());
        assertEquals("Game/1.0", event.getAsJsonObject("env").get("$useragent").getAsString());
        // Clearing the uid with null is stored as an empty string, not as a missing key.
        MobileAnalytics.setUid(null);
        AnalyticsTestSupport.await(() -> "".equals(KeyValueStore.DEFAULT.getString("userinfo.uid")));
    }

    @Test
    public void configListenersAreToldOnceTheConfigHasLoaded() throws Exception {
        // Only the server starts here, so all listeners are registered before any config has
        // loaded.
        AnalyticsTestSupport.startServer();
        AtomicInteger told = new AtomicInteger();
        // Adding 100 means that any call to the removed listener would show in the total.
        ConfigListener removed = () -> told.addAndGet(100);
        AnalyticsManager.getInstance().addListener(new ConfigListener() {
            @Override
            public void onConfigLoaded() {
                told.addAndGet(10);
                // This listener removes itself while it is being told, and the notification loop
                // must still reach the listener added after it.
                AnalyticsManager.getInstance().removeListener(this);
            }
        });
        AnalyticsManager.getInstance().addListener(told::incrementAndGet);
        AnalyticsManager.getInstance().addListener(removed);
        AnalyticsManager.getInstance().removeListener(removed);
        start();
        // the stand-in's config turns crash reports on
        // one removes itself when told, and the one after it is still told
        AnalyticsTestSupport.await(() -> told.get() == 11);
        assertTrue(AppContext.getConfig().getReportCrash());
        AtomicInteger late = new AtomicInteger();
        // A listener added after the config has loaded is told at once, inside addListener, so the
        // count is already 1 on the next line.
        AnalyticsManager.getInstance().addListener(late::incrementAndGet);
        assertEquals(1, late.get());
    }

    @Test
    public void basicInfoThroughDataAndState() throws Exception {
        start();
        JSONObject all = new JSONObject(MobileAnalytics.getBasicInfo());
        assertEquals("test-channel", all.getString("$channel"));
        assertEquals(AnalyticsTestSupport.app.getPackageName(), all.getString("$package_name"));
        List<String> names = Arrays.asList("$distinct_id", "$model");
        // Asking for two names gives a JSON object with exactly those two keys and the same values
        // as the full info.
        JSONObject some = new JSONObject(MobileAnalytics.getBasicInfo(names));
        assertEquals(2, some.length());
        assertEquals(all.getString("$distinct_id"), some.getString("$distinct_id"));
        // through data: the same JSON, encrypted with the session key (key and IV), Base64 and URL-encoded
        byte[] key = AppContext.getSessionKey().getBytes();
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
        // Undoes the encoding in reverse order: URL-decode, then Base64-decode, then AES/CBC
        // decrypt.
        String through = new String(aes.doFinal(Base64.getDecoder().decode(Uri.decode(MobileAnalytics.getThroughData(names)))));
        assertEquals(some.toString(), new JSONObject(through).toString());

        String state = MobileAnalytics.getState();
        // The state is "encrypted:" followed by the DES ciphertext of a JSON object, which carries
        // distinctId among its fields.
        assertTrue(state.startsWith("encrypted:"));
        JSONObject other = new JSONObject(DesCipher.decrypt(state.substring("encrypted:".length())));
        other.put("distinctId", "another-device");
        // setState applies asynchronously, so the new distinct id is awaited in the basic info.
        MobileAnalytics.setState(other.toString());
        AnalyticsTestSupport.await(() -> MobileAnalytics.getBasicInfo().contains("another-device"));
    }

    @Test
    public void stateGivenAtInitializeIsApplied() throws Exception {
        // Builds a state string in the same format that getState returns, to be handed over when
        // the SDK starts.
        String state = "encrypted:" + DesCipher.encrypt(new JSONObject().put("distinctId", "handed-over").toString());
        AnalyticsTestSupport.start(MEDIA, new AnalyticsOptions().withState(state));
        AnalyticsTestSupport.await(() -> MobileAnalytics.getBasicInfo().contains("handed-over"));
    }

    @Test
    public void appInstallIsSentOncePerDevice() throws Exception {
        start();
        JsonObject install = flushUntilEvent(MEDIA, "$AppInstall");
        // The automatic install event of a fresh device is marked as first day.
        assertTrue(install.get("$is_first_day").getAsBoolean());
        // Once sent, the install is recorded under the key "app_install_event.commited", which the
        // install path reads back.
        AnalyticsTestSupport.await(() -> Boolean.TRUE.equals(KeyValueStore.DEFAULT.getBoolean("app_install_event.commited")));
        // A manual install marker after the automatic one is not sent, so only one $AppInstall
        // arrives.
        MobileAppInstallEvent.marker().property("source", "ad").commit();
        MobileEvent.maker("after_install").commit();
        flushUntilEvent(MEDIA, "after_install");
        assertEquals(1, AnalyticsTestSupport.received(MEDIA, r -> r.has("event") && r.get("event").getAsString().equals("$AppInstall")).size());
    }

    @Test
    public void customAppInstallWaitsForTheHostsOaid() throws Exception {
        // With custom install and a custom MIIT mdid, the install event waits until the host
        // supplies the device ids.
        AnalyticsTestSupport.start(MEDIA, new AnalyticsOptions().withCustomAppInstallEvent(true).withMiit(true)
                .withCustomMiitMdid(true).withFlushInterval(60000));
        MobileAppInstallEvent.marker().property("source", "ad").commit();
        MobileEvent.maker("before_ids").commit();
        flushUntilEvent(MEDIA, "before_ids");
        // the ids are still being fetched: the install event waits for them
        assertEquals(DeviceIdStatus.INITIALIZING, MiitIds.getStatus());
        assertTrue(AnalyticsTestSupport.received(MEDIA, r -> r.get("event") != null && r.get("event").getAsString().equals("$AppInstall")).isEmpty());

        // Supplying the ids releases the held install event with the ids in its userinfo.
        MobileAnalytics.setAnalyticsMiitMdid(new AnalyticsMiitMdid(true, "oaid-1", "vaid-1", "aaid-1"));
        JsonObject install = flushUntilEvent(MEDIA, "$AppInstall");
        assertEquals("ad", install.getAsJsonObject("properties").get("source").getAsString());
        assertEquals("oaid-1", install.getAsJsonObject("userinfo").get("$oaid").getAsString());
        assertEquals("vaid-1", install.getAsJsonObject("userinfo").get("$vaid").getAsString());
    }

    @Test
    public void msaSdkThatSupportsNoOaidLeavesItEmpty() throws Exception {
        AnalyticsTestSupport.start(MEDIA, new AnalyticsOptions().withMiit(true).withFlushInterval(60000));
        // Without a host-supplied mdid, id fetching ends in INITIALIZE_FAILED here, and the
        // install is then sent with an empty $oaid.
        AnalyticsTestSupport.await(() -> MiitIds.getStatus() == DeviceIdStatus.INITIALIZE_FAILED);
        JsonObject install = flushUntilEvent(MEDIA, "$AppInstall");
        assertEquals("", install.getAsJsonObject("userinfo").get("$oaid").getAsString());
    }

    @Test
    public void distinctIdIsMadeOnceAndKept() throws Exception {
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        String kept = DeviceIdGenerator.generateDeviceId();
        // A well-formed id stored before start is kept as the distinct id, with no new id made.
        context.getSharedPreferences("cn.m4399.analytics", 0).edit().putString("udid_key", kept).commit();
        start();
        assertEquals(kept, new JSONObject(MobileAnalytics.getBasicInfo()).getString("$distinct_id"));
    }

    @Test
    public void tamperedDistinctIdIsReplacedAndSaved() throws Exception {
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        // The altered id is not kept: start makes a new 62-character id and writes it back to
        // "udid_key".
        String tampered = DeviceIdGenerator.generateDeviceId().replace('0', '1');
        context.getSharedPreferences("cn.m4399.analytics", 0).edit().putString("udid_key", tampered).commit();
        start();
        String made = new JSONObject(MobileAnalytics.getBasicInfo()).getString("$distinct_id");
        assertEquals(62, made.length());
        assertNotEquals(tampered, made);
        assertEquals(made, context.getSharedPreferences("cn.m4399.analytics", 0).getString("udid_key", ""));
    }

    @Test
    public void appStartAndEndFollowTheActivities() throws Exception {
        start();
        // setup() brings an activity to the foreground, which produces $AppStart.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        JsonObject appStart = flushUntilEvent(MEDIA, "$AppStart");
        assertTrue(appStart.getAsJsonObject("properties").get("$is_first_time").getAsBoolean());
        // Pausing and stopping puts the app in the background, which leads to the $AppEnd below.
        controller.pause().stop();
        // the end comes once the app stayed in the background for the session interval (30 s)
        JsonObject appEnd = flushUntilEvent(MEDIA, "$AppEnd");
        assertTrue(appEnd.getAsJsonObject("properties").get("$event_duration").getAsLong() >= 0);
    }

    @Test
    public void aLostAppEndIsSentAtTheNextStart() throws Exception {
        // preInitialize comes before the seeded writes, so initialize reads them as the previous
        // run's state.
        AnalyticsTestSupport.preInitialize();
        // the last run was killed in the foreground: its end was never sent
        KeyValueStore.DEFAULT.openSession().putBoolean("app_life.app_end_completed", false)
                .putLong("app_life.app_start_milliseconds", 1000L).putLong("app_life.app_alive_milliseconds", 6000L);
        AnalyticsTestSupport.initialize(MEDIA, new AnalyticsOptions().withFlushInterval(60000));
        Robolectric.buildActivity(Activity.class).setup();
        JsonObject appEnd = flushUntilEvent(MEDIA, "$AppEnd");
        // The lost end's duration is the seeded alive time minus the start time: 6000 - 1000 =
        // 5000 ms.
        assertEquals(5000, appEnd.getAsJsonObject("properties").get("$event_duration").getAsLong());
        flushUntilEvent(MEDIA, "$AppStart");
    }

    @Test
    public void autoViewStatSendsViewStartAndEndPerActivity() throws Exception {
        AnalyticsTestSupport.start(MEDIA, new AnalyticsOptions().withAutoViewStat(true).withFlushInterval(60000));
        // Resuming the activity produces $ViewStart named by its class, and pausing it produces
        // $ViewEnd.
        Robolectric.buildActivity(Activity.class).setup().pause();
        JsonObject start = flushUntilEvent(MEDIA, "$ViewStart");
        assertEquals(Activity.class.getName(), start.getAsJsonObject("properties").get("$class").getAsString());
        assertTrue(start.getAsJsonObject("properties").getAsJsonObject("ext").get("$is_first").getAsBoolean());
        JsonObject end = flushUntilEvent(MEDIA, "$ViewEnd");
        assertTrue(end.getAsJsonObject("properties").has("$duration"));
    }

    @Test
    public void manualViewStatSendsItsViewName() throws Exception {
        start();
        MobileViewStat shop = MobileViewStat.maker("shop");
        shop.start();
        shop.end();
        assertEquals("shop", flushUntilEvent(MEDIA, "$ViewStart").getAsJsonObject("properties").get("$view_name").getAsString());
        assertEquals("shop", flushUntilEvent(MEDIA, "$ViewEnd").getAsJsonObject("properties").get("$view_name").getAsString());
    }

    @Test
    public void eventRulesHoldEventsUntilTheirPropertyIsSet() throws Exception {
        start();
        // Events named "pay" are held until the global property "server_id" exists.
        MobileEventRules.maker("pay").required("server_id").commit();
        MobileEvent.maker("pay").property("amount", 6).commit();
        // Once the later marker has arrived, the held "pay" would have arrived with it if it had
        // not been held.
        MobileEvent.maker("held_marker").commit();
        flushUntilEvent(MEDIA, "held_marker");
        assertTrue(AnalyticsTestSupport.received(MEDIA, r -> r.get("event") != null && r.get("event").getAsString().equals("pay")).isEmpty());
        // Setting the property releases the held event, and the property is merged into it.
        MobileAnalytics.put("server_id", "s1");
        JsonObject pay = flushUntilEvent(MEDIA, "pay");
        assertEquals("s1", pay.getAsJsonObject("properties").get("server_id").getAsString());
    }

    @Test
    public void sidIsFetchedKeptAndSentWithEvents() throws Exception {
        start();
        // The sid is fetched after start and stored in the key-value store.
        AnalyticsTestSupport.await(() -> KeyValueStore.DEFAULT.getString("userinfo.sid") != null);
        String distinctId = new JSONObject(MobileAnalytics.getBasicInfo()).getString("$distinct_id");
        // The server derives the sid from the distinct id, so the stored value must equal
        // sidOf(distinctId).
        assertEquals(AnalyticsRoutes.sidOf(distinctId), KeyValueStore.DEFAULT.getString("userinfo.sid"));
        assertEquals("success", flushUntilEvent(MEDIA, "$GetSidDebug").getAsJsonObject("properties").getAsJsonObject("ext").get("message").getAsString());
        MobileEvent.maker("with_sid").commit();
        assertEquals(AnalyticsRoutes.sidOf(distinctId), flushUntilEvent(MEDIA, "with_sid").getAsJsonObject("userinfo").get("$sid").getAsString());
    }

    @Test
    public void anOldSidIsFetchedAgain() throws Exception {
        AnalyticsTestSupport.preInitialize();
        // The update time is set four days back (4 * 24 * 3600 * 1000 ms), and the test expects
        // the SDK to treat this sid as old and fetch a new one.
        KeyValueStore.DEFAULT.openSession().putString("userinfo.sid", "sid-old")
                .putLong("sid.update_time", System.currentTimeMillis() - 4L * 24 * 3600 * 1000);
        AnalyticsTestSupport.initialize(MEDIA, new AnalyticsOptions().withFlushInterval(60000));
        AnalyticsTestSupport.await(() -> !"sid-old".equals(KeyValueStore.DEFAULT.getString("userinfo.sid")));
        // A sid fetched from the server begins with "sid-".
        assertTrue(KeyValueStore.DEFAULT.getString("userinfo.sid").startsWith("sid-"));
    }

    @Test
    public void externalIdSettersSendTheirEvent() throws Exception {
        start();
        // Setting an external id sends a $ExternalID event that carries it in userinfo.
        MobileExternalID.setSmid("smid-1");
        JsonObject event = flushUntilEvent(MEDIA, "$ExternalID");
        assertEquals("smid-1", event.getAsJsonObject("userinfo").get("$smid").getAsString());
    }
}
