/*
 * Tests the billboard feature: whether it is enabled, the unread-notice rules, and the notice
 * dialog with its web page. Both listeners append each callback to results as a string: "true" or
 * "false" for hasNew, the error code on failure, or "closed". Each test compares that list with
 * what it expects. setUp resets the shared environment and builds an activity. Init with game id
 * "demo" turns the billboard on, while "demo-nonotice" leaves it off. BillboardJs is called
 * directly to play the page's part in saving unread data and closing.
 */
package com.brivino.sdk.billboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.brivino.sdk.GtsTestEnv;
import com.brivino.sdk.billboard.js.BillboardJs;
import com.brivino.sdk.billboard.listener.GtsBillboardListener;
import com.brivino.sdk.billboard.listener.GtsBillboardMsgListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GtsBillboardTest {
    /**
     * Shared by both listeners, so it records the order of every callback in a test.
     */
    private final List<String> results = new ArrayList<>();
    private Activity activity;

    private final GtsBillboardMsgListener msgListener = new GtsBillboardMsgListener() {
        @Override
        public void onSucceed(boolean hasNew) {
            results.add(String.valueOf(hasNew));
        }

        @Override
        public void onFailed(int code, String message) {
            results.add(String.valueOf(code));
        }
    };

    private final GtsBillboardListener boardListener = new GtsBillboardListener() {
        @Override
        public void onClose() {
            results.add("closed");
        }

        @Override
        public void onFailed(int code, String message) {
            results.add(String.valueOf(code));
        }
    };

    @Before
    public void setUp() {
        GtsTestEnv.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void enableFlagComesFromTheInitConfig() {
        // Before init the call fails at once with 100007. No await is needed before the assertion.
        GtsBillboard.getBillboardMsg(msgListener);
        assertEquals(List.of("100007"), results);

        // After init with the billboard off, both the message query and opening fail with 240001.
        assertEquals("ok", GtsTestEnv.init(activity, "demo-nonotice", "demo-key"));
        assertFalse(GtsBillboard.isBillboardEnable());
        GtsBillboard.getBillboardMsg(msgListener);
        GtsBillboard.openBillboard(activity, boardListener);
        assertEquals(List.of("100007", "240001", "240001"), results);

        // start resets the init flag, so init can run again with "demo", and the flag then reads
        // enabled.
        GtsTestEnv.start();
        assertEquals("ok", GtsTestEnv.init(activity, "demo", "demo-key"));
        assertTrue(GtsBillboard.isBillboardEnable());
    }

    @Test
    public void unreadRulesFollowTheSavedNotices() {
        assertEquals("ok", GtsTestEnv.init(activity, "demo", "demo-key"));
        // Built directly, without a dialog, only to write and read the saved unread data.
        BillboardJs page = new BillboardJs(activity, null);
        List<String> expected = new ArrayList<>();

        expected.add("true");     // never opened
        msg();
        page.saveBillBoardUnreadData(saved("{\"id\":1,\"status\":1,\"deadline\":null},{\"id\":2,\"status\":1,\"deadline\":null}"));
        // Opening and closing records the notices as seen. The resulting "closed" is removed so
        // results holds only message answers.
        openBillboard().close();
        results.remove("closed");
        expected.add("false");    // every notice read
        msg();
        // Only id 1 is saved now, while the server still lists id 2.
        page.saveBillBoardUnreadData(saved("{\"id\":1,\"status\":1,\"deadline\":null}"));
        expected.add("true");     // id 2 is new
        msg();
        // Id 2 is saved with status 0 and a deadline in the future.
        page.saveBillBoardUnreadData(saved("{\"id\":1,\"status\":1,\"deadline\":null},{\"id\":2,\"status\":0,\"deadline\":\"2099-01-01 00:00:00\"}"));
        expected.add("true");     // a saved notice is still active
        msg();
        // The same notice with a deadline in the past no longer counts.
        page.saveBillBoardUnreadData(saved("{\"id\":1,\"status\":1,\"deadline\":null},{\"id\":2,\"status\":0,\"deadline\":\"2000-01-01 00:00:00\"}"));
        expected.add("false");    // expired
        msg();
        assertEquals(expected, results);
    }

    @Test
    public void openBillboardShowsTheNoticePageAndItsCloseGivesOnClose() throws Exception {
        assertEquals("ok", GtsTestEnv.init(activity, "demo", "demo-key"));
        BillboardDialog dialog = openBillboard();
        assertTrue(dialog.isShowing());
        WebView webView = dialog.webView;
        // The page is the server's notice page with orientation=0, for the portrait activity built
        // in setUp.
        assertEquals(GtsTestEnv.server.baseUrl() + "/notice-static/index.html?orientation=0", shadowOf(webView).getLastLoadedUrl());
        // Mixed content is never allowed in the notice web view.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());
        assertNotNull(shadowOf(webView).getJavascriptInterface("GtsCore"));

        // The page's bridge is the BillboardJs object registered under GtsBillboard. The core
        // bridge is registered as GtsCore.
        BillboardJs page = (BillboardJs) shadowOf(webView).getJavascriptInterface("GtsBillboard");
        page.saveBillBoardUnreadData("{\"allnotices\":[]}");
        assertEquals("{\"allnotices\":[]}", page.getBillBoardUnreadData());
        Thread jsThread = new Thread(() -> page.openUrl("hykb://topic")); // page calls come on a web view thread
        jsThread.start();
        jsThread.join();
        // The tip dialog opened from the other thread appears only after the main looper runs what
        // was posted to it.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.tipDialog.isShowing());
        page.tipDialog.getConfirmTxt().performClick();
        assertFalse(page.tipDialog.isShowing());
        // The page closing itself dismisses the dialog and gives exactly one onClose.
        page.close();
        assertFalse(dialog.isShowing());
        assertEquals(List.of("closed"), results);
    }

    @Test
    public void pageThatFailsToLoadStillEndsInOnClose() {
        assertEquals("ok", GtsTestEnv.init(activity, "demo", "demo-key"));
        BillboardDialog dialog = openBillboard();
        // A load error on the main frame makes the close layout visible, so the user can still
        // leave.
        shadowOf(dialog.webView).getWebViewClient().onReceivedError(dialog.webView, request(), null);
        assertEquals(View.VISIBLE, dialog.closeLayout.getVisibility());
        dialog.closeLayout.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(List.of("closed"), results);
    }

    private BillboardDialog openBillboard() {
        GtsBillboard.openBillboard(activity, boardListener);
        // The open dialog is read back from the BillboardManager singleton.
        return BillboardManager.getInstance().billboardDialog;
    }

    private void msg() {
        // getBillboardMsg answers asynchronously after init, so this waits for exactly one new
        // entry.
        int before = results.size();
        GtsBillboard.getBillboardMsg(msgListener);
        GtsTestEnv.await(() -> results.size() > before);
    }

    private static String saved(String notices) {
        // Wraps the notice objects in the allnotices and notices nesting the page saves.
        return "{\"allnotices\":[{\"notices\":[" + notices + "]}]}";
    }

    private static WebResourceRequest request() {
        // Minimal main-frame GET request for onReceivedError, which takes one.
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse("http://127.0.0.1/");
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Map.of();
            }
        };
    }
}
