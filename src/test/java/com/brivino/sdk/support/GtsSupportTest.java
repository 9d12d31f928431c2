/*
 * Opens the support web page through GtsSupport after initSDK with the application context. It
 * checks the offline refusal, the started activity, the page URL, and the JavaScript bridge the
 * page calls into. The bridge's token is checked against the server's /support/auth endpoint. Its
 * copy, toast and close calls are checked against the clipboard, ShadowToast and the activity's
 * finishing state.
 */
package com.brivino.sdk.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;


import com.brivino.sdk.GtsTestEnv;
import com.brivino.sdk.support.ui.SupportWebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class GtsSupportTest {
    private Application app;

    @Before
    public void setUp() {
        GtsTestEnv.start();
        app = RuntimeEnvironment.getApplication();
        // Done before every test with the application context rather than an activity, which is
        // why the started activity needs a new task.
        GtsSupport.initSDK(app, "demo", 1, "3839", "support-secret");
    }

    @Test
    public void openSupportRefusesWhenOffline() {
        // With no active network, openSupport only toasts and starts nothing, so
        // getNextStartedActivity is null.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        GtsSupport.openSupport("u1");
        assertEquals("当前网络异常，请检查设备联网状态后重试", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void openSupportShowsThePageWithItsBridge() throws Exception {
        GtsSupport.openSupport("u1");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SupportWebActivity.class.getName(), intent.getComponent().getClassName());
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-activity
        // context such as this Application.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        SupportWebActivity activity = Robolectric.buildActivity(SupportWebActivity.class, intent).setup().get();
        // 1 is ActivityInfo.SCREEN_ORIENTATION_PORTRAIT.
        assertEquals(1, activity.getRequestedOrientation());
        WebView webView = activity.webView;
        assertEquals(GtsTestEnv.server.baseUrl() + "/n/hykb/fkzx/index.php?game_id=demo", shadowOf(webView).getLastLoadedUrl());

        // The bridge is registered under the name "SupportJsInterface". Its token is valid only if
        // the server accepts it together with the same uid and channel, answering 200.
        SupportJsInterface page = (SupportJsInterface) shadowOf(webView).getJavascriptInterface("SupportJsInterface");
        assertEquals("u1", page.getUid());
        assertEquals("3839", page.getChannel());
        HttpURLConnection auth = (HttpURLConnection) new URL(GtsTestEnv.server.baseUrl()
                + "/support/auth?uid=u1&channel=3839&token=" + page.getToken()).openConnection();
        assertEquals(200, auth.getResponseCode());

        page.copy("u1");
        assertEquals("u1", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        page.toast("hi");
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
        page.close();
        assertTrue(activity.isFinishing());
    }
}
