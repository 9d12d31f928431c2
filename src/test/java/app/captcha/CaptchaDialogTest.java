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

import org.json.JSONObject;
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
    private static final String URL = "http://127.0.0.1:18080/captcha.html";

    private Activity activity;
    private int successes;
    private int failures;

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
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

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
        NetworkSdk.getInstance().init(activity, config(60000), callback);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(URL, shadowOf(webView(dialog)).getLastLoadedUrl());

        android.widget.ImageButton close = dialog.findViewById(0x05009001);
        assertTrue(close.getDrawable() != null);
        close.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, successes);
        assertEquals(0, failures);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void stopDismissesTheDialog() {
        NetworkSdk.getInstance().init(activity, config(60000), callback);
        Dialog dialog = ShadowDialog.getLatestDialog();

        NetworkSdk.getInstance().stop();

        assertFalse(dialog.isShowing());
        assertEquals(0, successes + failures);
    }

    @Test
    public void aPageThatNeverFinishesIsReloadedThenReportsFailureWithTheTouches() throws Exception {
        ShadowLog.clear();
        NetworkSdk.getInstance().init(activity, config(50), callback);
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView webView = webView(dialog);
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 20, 0);
        webView.dispatchTouchEvent(down);

        long deadline = System.currentTimeMillis() + 5000;
        while (failures == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(1, failures);
        assertEquals(0, successes);
        // maxRetry 3: two reloads, then the third timeout gives up
        assertEquals(2, shadowOf(webView).getReloadInvocations());
        String report = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("fnweb")) {
            if (item.msg.contains("ACTION_DATA")) {
                report = item.msg.substring(item.msg.indexOf('{'));
            }
        }
        JSONObject json = new JSONObject(report);
        assertEquals(-1, json.getInt("r"));
        assertEquals("c1", json.getString("d"));
        assertEquals(1, json.getJSONArray("v").length());
        assertTrue(json.getJSONArray("v").getString(0).matches("[0-9a-f]{16}"));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("fnweb");
        assertTrue(logs.stream().anyMatch(l -> l.msg.contains("LOAD_ERR")));
    }
}
