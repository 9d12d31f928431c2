/*
 * Shared setup for the SDK tests. A single local server serves the whole test run, and the host
 * properties pointing at it are set once. Static SDK state is reset before every test so init can
 * run again. init wraps GtsCore.init and turns its callback into a string, and await idles the
 * main looper until a condition holds or 10 s of wall time pass.
 */
package com.brivino.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.brivino.sdk.core.GtsCore;
import com.brivino.sdk.core.GtsCoreOptions;
import com.brivino.sdk.core.InitManager;
import com.brivino.sdk.core.js.CoreJs;
import com.brivino.sdk.core.listener.GtsInitListener;
import com.brivino.sdk.core.mvp.model.CommonApiHelper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.function.BooleanSupplier;

import server.StandInServer;

/** The stand-in server (one per test run) and the Gts SDK's static state between tests. */
public final class GtsTestEnv {
    /**
     * Static and kept across tests, since nothing here stops it. Later calls to start reuse it.
     */
    public static StandInServer server;

    /** Starts the server once and points the Gts and support hosts at it, before the SDK reads them. */
    public static void start() {
        // The server and host properties are set up only the first time. Later calls just reset
        // state.
        if (server == null) {
            try {
                server = StandInServer.start(0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            System.setProperty("gts.host", server.baseUrl());
            // Only the support host gets a trailing slash. gts.host is the bare base URL.
            System.setProperty("gts.support.host", server.baseUrl() + "/");
        }
        // Clearing the init flag and both access tokens lets GtsCore.init run again.
        // GtsBillboardTest relies on this to re-initialise mid-test with another game id.
        InitManager.getInstance().inited.set(false);
        CommonApiHelper.setAccessToken("");
        CoreJs.accessToken = "";
    }

    public static GtsCoreOptions options(Activity activity, String gameId, String key) {
        // Options for init: the activity as context, the given game id and key, and a fixed
        // channel.
        return new GtsCoreOptions.Builder().setContext(activity).setGameId(gameId).setKey(key).setChannel("3839").build();
    }

    /** Runs GtsCore.init and waits for its result: "ok" or the failure code. */
    public static String init(Activity activity, String gameId, String key) {
        // One-element array so the anonymous listener can write the result that the enclosing
        // method returns.
        final String[] result = new String[1];
        GtsCore.init(activity, options(activity, gameId, key), new GtsInitListener() {
            @Override
            public void onSucceed() {
                result[0] = "ok";
            }

            @Override
            public void onFailed(int code, String msg) {
                // A failure code becomes its decimal string, so callers compare codes as text.
                result[0] = String.valueOf(code);
            }
        });
        await(() -> result[0] != null);
        return result[0];
    }

    /** Idles the main looper until the condition holds (the SDK posts its results there). */
    public static void await(BooleanSupplier done) {
        // The deadline is wall time: 10 s. Each round idles the main looper, checks the condition,
        // then sleeps 10 ms.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            // Fails with "timed out" once the deadline has passed and the condition still does not
            // hold.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
