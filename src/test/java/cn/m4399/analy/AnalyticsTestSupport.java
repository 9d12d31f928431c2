/*
 * Helpers that start a local HTTP server, point the SDK's URL settings at it, and start or stop
 * the SDK. The server and application are held in statics, which live for one test because of
 * AnalyticsTestRunner. The required order is startServer (or preInitialize, which calls it), then
 * initialize, and stop last. The polling helpers advance Robolectric's main-looper clock in 100 ms
 * steps. They read what the server received through AnalyticsRoutes.
 */
package cn.m4399.analy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import cn.m4399.analy.api.AnalyticsMedia;
import cn.m4399.analy.api.AnalyticsOptions;
import cn.m4399.analy.api.MobileAnalytics;

import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import server.AnalyticsRoutes;
import server.StandInServer;

/** Starts the stand-in server and the analytics SDK pointed at it; each test runs in its own sandbox (AnalyticsTestRunner). */
public final class AnalyticsTestSupport {
    /**
     * Set by startServer. stop dereferences it, so stop must only run after the server was
     * started.
     */
    static StandInServer server;
    static Application app;

    private AnalyticsTestSupport() {
    }

    static void start(String mediaId, AnalyticsOptions options) throws Exception {
        preInitialize();
        initialize(mediaId, options);
    }

    /** Starts the server and points the SDK's settings at it; first thing in a test that touches the SDK. */
    static void startServer() throws Exception {
        // Port 0 lets the system pick a free port. baseUrl then carries the real one.
        server = StandInServer.start(0);
        // All four URL settings point at the same base URL. They must be set before the SDK reads
        // them, hence before preInitialize.
        for (String setting : new String[]{"analy.sdk.url", "analy.sdk.test.url", "analy.event.url", "analy.medialog.url"}) {
            System.setProperty(setting, server.baseUrl());
        }
    }

    /** Pre-initialises the SDK with this test's application, after starting the server unless that is done. */
    static void preInitialize() throws Exception {
        // Tests that call startServer themselves get no second server here.
        if (server == null) {
            startServer();
        }
        app = RuntimeEnvironment.getApplication();
        MobileAnalytics.preInitialize(app);
    }

    static void initialize(String mediaId, AnalyticsOptions options) {
        new MobileAnalytics.Initializer()
                .withMedia(new AnalyticsMedia().withMediaId(mediaId).withChannelId("test-channel"))
                .withOptions(options)
                .initialize();
    }

    /** Stops the server and the SDK's worker, so the sandbox can go. */
    static void stop() {
        server.stop();
        WorkHandler.worker.getLooper().quit();
    }

    /**
     * Waits for the condition while moving the clock on: under Robolectric the worker's delayed tasks run only as
     * the clock advances, and main-looper posts only as it idles.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds, each moving the main looper 100 ms and sleeping 20 ms of real time.
        // That is up to 50 s of clock and about 10 s of wall time before failing.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // The condition is checked once more after the loop, so success on the last round does not
        // fail.
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not met");
        }
    }

    /** The records the stand-in received for the media id that match. */
    static List<JsonObject> received(String mediaId, Predicate<JsonObject> match) {
        List<JsonObject> all = AnalyticsRoutes.received(mediaId);
        List<JsonObject> found = new ArrayList<>();
        // Holds the list's lock while copying the matches, so the caller gets its own list rather
        // than the shared one.
        synchronized (all) {
            for (JsonObject record : all) {
                if (match.test(record)) {
                    found.add(record);
                }
            }
        }
        return found;
    }

    /** Lets that much of the clock pass. */
    static void idle(long millis) throws InterruptedException {
        // Steps of 100 ms from zero while passed < millis. For example, 300 gives three steps, and
        // 250 also gives three (0, 100, 200).
        for (long passed = 0; passed < millis; passed += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Flushes until the stand-in received an event of that name, and returns the first. */
    static JsonObject flushUntilEvent(String mediaId, String name) throws InterruptedException {
        // Records without an event field are skipped before the name is read.
        Predicate<JsonObject> named = r -> r.has("event") && name.equals(r.get("event").getAsString());
        await(() -> {
            // Flushing on every round sends what the SDK has queued without waiting for it to
            // upload on its own.
            MobileAnalytics.flush();
            return !received(mediaId, named).isEmpty();
        });
        return received(mediaId, named).get(0);
    }

    /** Waits until the stand-in received an event of that name, and returns the first. */
    static JsonObject awaitEvent(String mediaId, String name) throws InterruptedException {
        Predicate<JsonObject> named = r -> r.has("event") && name.equals(r.get("event").getAsString());
        // No flush here: only for events the SDK sends by itself.
        await(() -> !received(mediaId, named).isEmpty());
        return received(mediaId, named).get(0);
    }
}
