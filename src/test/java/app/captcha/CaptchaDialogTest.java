/*
 * Robolectric tests that open the captcha dialog through the shared NetworkSdk instance and check
 * what it shows, reloads and reports. Each test finds the dialog with ShadowDialog.getLatestDialog
 * and its WebView by searching the window's view tree. Page messages go in through
 * BridgeTest.pageCalls, touches go in through dispatchTouchEvent, and time moves on by sleeping
 * and idling the main looper. The callback counts successes and failures, and the tracker's report
 * is read back from the newest ACTION_DATA line logged under "fnweb". Because the manager is
 * shared, tearDown stops it after every test.
 */
package app.captcha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;

import app.sdk.core.NetworkSdk;
import jsbridge.BridgeTest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CaptchaDialogTest {
    /**
     * The URL each config asks for, which the WebView's shadow must report as its last loaded URL.
     */
    private static final String URL = "http://127.0.0.1:18080/captcha.html";

    private Activity activity;
    /**
     * JUnit makes a new instance for each test, so both counters start at zero in every test.
     */
    private int successes;
    private int failures;

    /**
     * Only counts calls, so a test can assert that exactly one outcome was reported and which one.
     */
    private final CaptchaCallback callback = new CaptchaCallback() {
        @Override
        public void onSuccess() {
            successes++;
        }

        @Override
        public void onFailed() {
            failures++;
        }
    };

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so the dialog has a live
        // activity to show on.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // the shared manager's dialog must not outlive its test's main looper
        NetworkSdk.getInstance().stop();
    }

    /**
     * Every config uses captcha id "c1" and is cancelable, and maxRetry keeps the CaptchaConfig
     * default unless a test sets it.
     */
    private CaptchaConfig config(int timeoutMs) {
        CaptchaConfig config = new CaptchaConfig();
        config.captchaId = "c1";
        config.url = URL;
        config.cancelable = true;
        config.timeoutMs = timeoutMs;
        return config;
    }

    private WebView webView(Dialog dialog) {
        return findWebView(dialog.getWindow().getDecorView());
    }

    /**
     * Depth-first search in child order that returns the first WebView found, or null when the
     * tree holds none.
     */
    private static WebView findWebView(android.view.View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void showLoadsThePageAndCloseReportsSuccess() {
        // The dialog is already showing when init returns, because getLatestDialog is read
        // straight after it with no looper idle.
        NetworkSdk.getInstance().init(activity, config(60000), callback);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(URL, shadowOf(webView(dialog)).getLastLoadedUrl());

        // The close button is looked up by its fixed id, and a non-null drawable shows that its
        // icon was set.
        android.widget.ImageButton close = dialog.findViewById(0x05009001);
        assertTrue(close.getDrawable() != null);
        close.performClick();
        // Idling runs whatever the click posted to the main looper, so the callback has fired
        // before the counters are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, successes);
        assertEquals(0, failures);
        assertFalse(dialog.isShowing());

        // shown with no callback, the close button still closes it
        NetworkSdk.getInstance().init(activity, config(60000), null);
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(0x05009001).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aLoadedPageIsNotFailedByItsTimeoutAndDoneReportsSuccess() throws Exception {
        CaptchaConfig config = config(300);
        config.maxRetry = 10;
        NetworkSdk.getInstance().init(activity, config, callback);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Code 0 means the bridge accepted the "loaded" message with request id "1".
        assertEquals(0, BridgeTest.pageCalls(webView(dialog), "{\"_api_\":\"loaded\",\"_id_\":\"1\"}").getInt("code"));
        // One second of real time passes on top of the idled looper time, so the 300 ms timeout
        // has expired on either clock.
        Thread.sleep(1000);
        // past the dialog's countdown budget (10 * 300 ms): its loading text stays hidden
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        assertEquals(0, failures);
        assertEquals(0, shadowOf(webView(dialog)).getReloadInvocations());
        // Relies on the layout order: the loading view is child 1 of the WebView's parent.
        assertEquals(android.view.View.GONE, ((android.view.ViewGroup) webView(dialog).getParent()).getChildAt(1).getVisibility());

        // "done" reports success and dismisses the dialog within the bridge call itself, with no
        // looper idle needed.
        assertEquals(0, BridgeTest.pageCalls(webView(dialog), "{\"_api_\":\"done\",\"_id_\":\"2\"}").getInt("code"));
        assertEquals(1, successes);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void stopDismissesTheDialog() {
        NetworkSdk.getInstance().init(activity, config(60000), callback);
        Dialog dialog = ShadowDialog.getLatestDialog();

        // stop dismisses at once and calls neither callback method.
        NetworkSdk.getInstance().stop();

        assertFalse(dialog.isShowing());
        assertEquals(0, successes + failures);
    }

    @Test
    public void aPageThatNeverFinishesIsReloadedThenReportsFailureWithTheTouches() throws Exception {
        // Clearing the log ensures that lastReport and the LOAD_ERR check see only lines from this
        // test.
        ShadowLog.clear();
        // shown while the previous dialog is still up: its dismissal must not cancel the new timeout
        NetworkSdk.getInstance().init(activity, config(60000), callback);
        // The second init replaces the dialog from the first one, and only the second dialog's 300
        // ms timeout drives the rest of the test.
        NetworkSdk.getInstance().init(activity, config(300), callback);
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView webView = webView(dialog);
        // One touch before the timeouts, so the failure report carries exactly one touch record.
        touch(webView);

        // Polls for up to 5 s of real time, idling the looper every 20 ms, and stops as soon as
        // the first failure is counted.
        long deadline = System.currentTimeMillis() + 5000;
        while (failures == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(1, failures);
        assertEquals(0, successes);
        // maxRetry 3: two reloads, then the third timeout gives up
        assertEquals(2, shadowOf(webView).getReloadInvocations());
        // In the report, r is -1 on failure, d is the captcha id and v holds one 16-hex-digit
        // record per touch.
        JSONObject json = lastReport();
        assertEquals(-1, json.getInt("r"));
        assertEquals("c1", json.getString("d"));
        assertEquals(1, json.getJSONArray("v").length());
        assertTrue(json.getJSONArray("v").getString(0).matches("[0-9a-f]{16}"));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("fnweb");
        // The reload path also logs a LOAD_ERR line under the same tag.
        assertTrue(logs.stream().anyMatch(l -> l.msg.contains("LOAD_ERR")));
    }

    @Test
    public void aTouchIsRecordedAtItsTimeSinceOpeningInItsOwnSession() throws Exception {
        ShadowLog.clear();
        // Session c1 gets one touch, then a second init opens session c2. The c1 touch must not
        // appear in c2's report.
        NetworkSdk.getInstance().init(activity, config(60000), callback);
        touch(webView(ShadowDialog.getLatestDialog()));
        CaptchaConfig second = config(60000);
        second.captchaId = "c2";
        NetworkSdk.getInstance().init(activity, second, callback);
        // Waiting 1100 ms makes the seconds-since-opening field of the next records read 01.
        Thread.sleep(1100);
        WebView webView = webView(ShadowDialog.getLatestDialog());
        touch(webView);
        // Up at x 10 falls inside the box and up at x -1000 falls outside it. These drive the type
        // nibbles checked below.
        touch(webView, MotionEvent.ACTION_UP, 10);
        touch(webView, MotionEvent.ACTION_UP, -1000);
        // Resetting the tracker logs the current session's records as an ACTION_DATA report, which
        // lastReport then parses.
        CaptchaTracker.getInstance().reset(-1, "");

        JSONObject json = lastReport();
        assertEquals("c2", json.getString("d"));
        // Three records: the down, the up inside and the up outside, with the c1 touch excluded.
        assertEquals(3, json.getJSONArray("v").length());
        // the first two hex digits are the seconds since the dialog opened
        assertTrue(json.getJSONArray("v").getString(0).startsWith("01"));
        // the type nibble: an up (3) inside the box is 3<<1|0, outside it 3<<1|1
        assertEquals('6', json.getJSONArray("v").getString(1).charAt(8));
        assertEquals('7', json.getJSONArray("v").getString(2).charAt(8));
        // left of the screen: the negative coordinate still gives a 16-digit record
        assertTrue(json.getJSONArray("v").getString(2).matches("[0-9a-f]{16}"));
        // f is at least the 1100 ms waited since the c2 dialog opened.
        assertTrue(json.getLong("f") >= 1100);
    }

    private static void touch(WebView webView) {
        touch(webView, MotionEvent.ACTION_DOWN, 10);
    }

    private static void touch(WebView webView, int action, float x) {
        // Down time and event time are both now, y is fixed at 20 and meta state is 0.
        long now = SystemClock.uptimeMillis();
        webView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 20, 0));
    }

    /**
     * Keeps the last matching line, so the newest report wins, and parses from its first '{'. If
     * no line matches, report stays null and parsing fails the test.
     */
    private static JSONObject lastReport() throws Exception {
        String report = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("fnweb")) {
            if (item.msg.contains("ACTION_DATA")) {
                report = item.msg.substring(item.msg.indexOf('{'));
            }
        }
        return new JSONObject(report);
    }
}
