/*
 * Runs the analytics SDK under Robolectric against a local HTTP server and prints the events that
 * server recorded. All four endpoint properties are pointed at the server first. Then the SDK is
 * pre-initialised with the application context and initialised with a media id, a channel id and a
 * flush size. Two events are committed, and a polling loop advances the main looper, flushes and
 * sleeps until a "buy_item" record shows up or 300 rounds pass. The recorded list is then printed
 * under its own lock with each event's properties and channel.
 */
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.m4399.analy.api.AnalyticsMedia;
import cn.m4399.analy.api.AnalyticsOptions;
import cn.m4399.analy.api.MobileAnalytics;
import cn.m4399.analy.api.MobileEvent;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import server.AnalyticsRoutes;
import server.StandInServer;

/** Initialises the analytics SDK against the stand-in server, records two events, flushes and prints what arrived. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsExample {

    @Test
    public void run() throws Exception {
        StandInServer server = StandInServer.start(0);
        // Every endpoint property gets the same base URL, so all the SDK's traffic goes to the one
        // local server.
        for (String setting : new String[]{"analy.sdk.url", "analy.sdk.test.url", "analy.event.url", "analy.medialog.url"}) {
            System.setProperty(setting, server.baseUrl());
        }
        MobileAnalytics.preInitialize(RuntimeEnvironment.getApplication());
        new MobileAnalytics.Initializer()
                .withMedia(new AnalyticsMedia().withMediaId("example-media").withChannelId("example-channel"))
                .withOptions(new AnalyticsOptions().withFlushSize(10))
                .initialize();
        System.out.println("initialised: " + MobileAnalytics.isInited());

        MobileEvent.maker("open_shop").property("shop", "weapons").commit();
        MobileEvent.maker("buy_item").property("item", "sword").property("price", 120).commit();
        // The loop below keeps polling this same list object, checking after each flush whether a
        // buy_item record is in it.
        List<JsonObject> received = AnalyticsRoutes.received("example-media");
        // buy_item is awaited because it is committed last. The bound of 300 rounds, each 100 ms
        // of looper time plus 20 ms of real sleep, caps the wait at about 30 s of looper time and
        // 6 s of real time.
        for (int i = 0; i < 300 && received.stream().noneMatch(r -> r.get("event").getAsString().equals("buy_item")); i++) {
            // the SDK validates events on its worker every 500 ms; under Robolectric its clock moves as the main looper idles
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            MobileAnalytics.flush();
            Thread.sleep(20);
        }
        // Iterating while holding the list's monitor keeps it from changing mid-loop if the server
        // adds records under the same lock.
        synchronized (received) {
            for (JsonObject record : received) {
                System.out.println("server received: " + record.get("event") + " properties " + record.get("properties")
                        + " channel " + record.getAsJsonObject("userinfo").get("$channel"));
            }
        }
        server.stop();
    }
}
