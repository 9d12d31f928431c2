/*
 * Tests the SDK's own reporting: crash reports, SDK error reports capped at ten, and the
 * debug-mode dialog. The SDK's reports reach the server under a separate media id, REPORTS, and
 * reports(name) filters them by event name. The crash test swaps the JVM's default
 * uncaught-exception handler and restores it in finally. That handler must stay in place so the
 * SDK's handler can pass the throwable on to it. The debug tests build an activity and act on the
 * dialog that appears on it.
 */
package cn.m4399.analy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import cn.m4399.analy.api.AnalyticsOptions;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import server.AnalyticsRoutes;

@RunWith(AnalyticsTestRunner.class)
public class AnalyticsReportsTest {
    private static final String MEDIA = "analy-reports";
    /**
     * Media id the server files the SDK's own reports under. It is distinct from MEDIA, the media
     * id the app initialises with.
     */
    private static final String REPORTS = "media-YOUR_APP_ID";

    @After
    public void tearDown() {
        AnalyticsTestSupport.stop();
    }

    private static List<JsonObject> reports(String name) {
        // Reads "event" from every record without checking it exists, so each report under REPORTS
        // is taken to carry one.
        return AnalyticsTestSupport.received(REPORTS, r -> name.equals(r.get("event").getAsString()));
    }

    @Test
    public void anUncaughtExceptionIsReportedAndHandedOn() throws Exception {
        AtomicReference<Throwable> handedOn = new AtomicReference<>();
        // The previous default handler is saved so finally can put it back. The one installed here
        // only records what reaches it.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> handedOn.set(throwable));
        try {
            // the stand-in's config turns crash reports on; the handler goes in once that config arrived
            AnalyticsTestSupport.start(MEDIA, new AnalyticsOptions());
            AnalyticsTestSupport.await(() -> AppContext.getConfig().getReportCrash());
            // Runs whatever the SDK has posted to the main looper before the crashing thread
            // starts.
            shadowOf(Looper.getMainLooper()).idle();
            Thread crashing = new Thread(() -> {
                throw new IllegalStateException("boom");
            }, "game-thread");
            crashing.start();
            // join returns only after the thread's uncaught-exception handling has finished, so
            // handedOn is already set when it is checked.
            crashing.join();
            assertEquals("boom", handedOn.get().getMessage());
            AnalyticsTestSupport.await(() -> !reports("$AppCrash").isEmpty());
            JsonObject crash = reports("$AppCrash").get(0).getAsJsonObject("properties");
            assertEquals("game-thread", crash.get("thread").getAsString());
            assertEquals("boom", crash.get("message").getAsString());
            // The report is filed under REPORTS, so the app's own media id travels inside it as
            // report_media_id.
            assertEquals(MEDIA, crash.get("report_media_id").getAsString());
            assertTrue(crash.get("stack_trace").getAsString().contains("IllegalStateException"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }

    @Test
    public void sdkErrorsAreReportedAtMostTenTimes() throws Exception {
        AnalyticsTestSupport.start(MEDIA, new AnalyticsOptions());
        // Twelve throwing tasks are posted to the SDK worker, two more than the cap the test
        // expects to hold.
        for (int i = 0; i < 12; i++) {
            WorkHandler.worker.post(() -> {
                throw new IllegalArgumentException("sdk fault");
            });
        }
        AnalyticsTestSupport.await(() -> reports("$SdkError").size() == 10);
        // the reports' own upload interval passes twice more: no eleventh comes
        AnalyticsTestSupport.idle(10000);
        assertEquals(10, reports("$SdkError").size());
        // The report's message is the exception's message.
        assertEquals("sdk fault", reports("$SdkError").get(0).getAsJsonObject("properties").get("message").getAsString());
    }

    @Test
    public void debugModeDialogRegistersTheSessionOrCancels() throws Exception {
        AnalyticsTestSupport.start("analy-debug", new AnalyticsOptions().withDebuggable(true));
        Robolectric.buildActivity(Activity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The title is read through its view id and compared with the exact text the layout shows.
        assertEquals("调试模式", ((android.widget.TextView) dialog.findViewById(R.id.analytics_debug_mode_title)).getText().toString());

        // The track button dismisses the dialog. Then the server gets one debug session and a
        // toast confirms success.
        dialog.findViewById(R.id.analytics_debug_mode_track).performClick();
        assertFalse(dialog.isShowing());
        AnalyticsTestSupport.await(() -> AnalyticsRoutes.debugSessions().size() == 1);
        AnalyticsTestSupport.await(() -> "debug mode enable succeed".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void debugModeDialogCancelOnlyDismisses() throws Exception {
        AnalyticsTestSupport.start("analy-debug", new AnalyticsOptions().withDebuggable(true));
        Robolectric.buildActivity(Activity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancel only dismisses. After a further second of clock the server still has no debug
        // session.
        dialog.findViewById(R.id.analytics_debug_mode_cancel).performClick();
        assertFalse(dialog.isShowing());
        AnalyticsTestSupport.idle(1000);
        assertTrue(AnalyticsRoutes.debugSessions().isEmpty());
    }
}
