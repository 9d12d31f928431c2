/*
 * Checks GtsCore.init against the local server: success with and without the network, argument
 * validation codes, and the server and device refusals that show blocking dialogs. Init reports
 * its outcome as a string code through GtsTestEnv.init, with "ok" for success. Dialogs are found
 * through ShadowDialog.getLatestDialog. It also checks the JavaScript token bridge in CoreJs, and
 * that both LogUtils classes read and export the same log text.
 */
package com.brivino.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.webkit.WebView;
import android.widget.TextView;

import com.brivino.sdk.GtsTestEnv;
import com.brivino.sdk.common.CommonManager;
import com.brivino.sdk.core.js.CoreJs;
import com.brivino.sdk.core.listener.GtsInitListener;
import com.brivino.sdk.core.util.LogUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GtsCoreTest {
    private Activity activity;

    @Before
    public void setUp() {
        GtsTestEnv.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void initFetchesTokenAndConfigAndLaterWorksFromTheCache() throws Exception {
        // A successful first init shows no dialog at all. getLatestDialog stays null.
        assertEquals("ok", GtsTestEnv.init(activity, "demo", "demo-key"));
        assertTrue(GtsCore.isInited());
        assertEquals("Demo", InitManager.getInstance().getInitData().game.gameInfo.getGameName());
        assertNull(ShadowDialog.getLatestDialog());

        // Stops the server and clears the inited flag so init runs again in full. It still returns
        // "ok", so a second init works from data cached by the first. The finally block restarts
        // the server on the same port for the tests that follow.
        int port = GtsTestEnv.server.http().getAddress().getPort();
        GtsTestEnv.server.stop();
        try {
            InitManager.getInstance().inited.set(false);
            assertEquals("ok", GtsTestEnv.init(activity, "demo", "demo-key"));
        } finally {
            GtsTestEnv.server = StandInServer.start(port);
        }
    }

    @Test
    public void invalidOptionsGiveTheirCodes() {
        List<Integer> codes = new ArrayList<>();
        GtsInitListener listener = new GtsInitListener() {
            @Override
            public void onSucceed() {
                codes.add(0);
            }

            @Override
            public void onFailed(int code, String msg) {
                codes.add(code);
            }
        };
        // Each bad argument gets its own code in a fixed order: null activity 100001, null options
        // 100002, null context in the options 100003, empty game id 100004, empty key 100005. The
        // codes are read with no await, so these checks are synchronous.
        GtsCore.init(null, GtsTestEnv.options(activity, "demo", "demo-key"), listener);
        GtsCore.init(activity, null, listener);
        GtsCore.init(activity, GtsTestEnv.options(null, "demo", "demo-key"), listener);
        GtsCore.init(activity, GtsTestEnv.options(activity, "", "demo-key"), listener);
        GtsCore.init(activity, GtsTestEnv.options(activity, "demo", ""), listener);
        // With inited forced to true, even valid options are refused with 200001, so init cannot
        // run twice.
        InitManager.getInstance().inited.set(true);
        GtsCore.init(activity, GtsTestEnv.options(activity, "demo", "demo-key"), listener);
        assertEquals(List.of(100001, 100002, 100003, 100004, 100005, 200001), codes);
    }

    @Test
    public void serverErrorShowsTheNetworkDialogWhoseButtonExits() {
        // An unknown game id makes the server answer 1001. That shows the network dialog, whose
        // confirm button finishes the activity and leaves GtsCore not inited.
        assertEquals("1001", GtsTestEnv.init(activity, "unknown-game", "demo-key"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView exit = dialog.findViewById(R.id.confirm_txt);
        assertEquals(activity.getString(R.string.gts_core_exit), exit.getText().toString());
        exit.performClick();
        assertTrue(activity.isFinishing());
        assertFalse(GtsCore.isInited());
    }

    @Test
    public void signatureErrorFailsWithoutDialog() {
        // A signature error, 1005, fails init without any dialog, unlike the 1001 case above.
        assertEquals("1005", GtsTestEnv.init(activity, "demo", "wrong-key"));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void quickPlayOnlyGameShowsTipDialogAndFails() {
        // A game the server marks as quick-play only fails with 200002. Confirming its tip dialog
        // both dismisses it and finishes the activity.
        assertEquals("200002", GtsTestEnv.init(activity, "demo-quick", "demo-key"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.confirm_txt).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
        assertFalse(GtsCore.isInited());
    }

    @Test
    public void missingRequiredAppShowsLimitDialogAndFails() {
        // A game that requires a channel app refuses init with 200003 while that package is
        // absent. Once the package is installed, the same game passes.
        assertEquals("200003", GtsTestEnv.init(activity, "demo-check", "demo-key"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("请使用好游快爆启动游戏", ((TextView) dialog.findViewById(R.id.content_txt)).getText().toString());

        GtsTestEnv.start();
        install("com.xmcy.hykb");
        assertEquals("ok", GtsTestEnv.init(activity, "demo-check", "demo-key"));
    }

    @Test
    public void installedIllegalAppsShowLimitDialogWithTheirNames() {
        // With both packages installed, this game's init is refused with the same 200003 limit
        // dialog, and confirming it finishes the activity.
        install("com.example.cheat");
        install("com.example.other");
        assertEquals("200003", GtsTestEnv.init(activity, "demo-illegal", "demo-key"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("请先卸载加速器、修改器后再进入游戏", ((TextView) dialog.findViewById(R.id.content_txt)).getText().toString());
        dialog.findViewById(R.id.confirm_txt).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageRefreshesTheTokenThroughTheCoreBridge() {
        assertEquals("ok", GtsTestEnv.init(activity, "demo", "demo-key"));
        // refreshAccessToken answers the page by loading a javascript: URL that calls the success
        // function with the new token. The test polls until some URL is loaded, then checks that
        // the token changed.
        WebView webView = new WebView(activity);
        CoreJs js = new CoreJs(webView);
        String oldToken = js.getAccessToken();

        js.refreshAccessToken("onOk", "onFail");
        GtsTestEnv.await(() -> shadowOf(webView).getLastLoadedUrl() != null);
        String newToken = js.getAccessToken();
        assertNotEquals(oldToken, newToken);
        assertEquals("javascript:onOk('" + newToken + "')", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void logTextAndItsExportKeepTheLineBreaks() throws Exception {
        assertEquals("ok", GtsTestEnv.init(activity, "demo", "demo-key"));
        // The common manager needs the activity as its context before the common LogUtils can read
        // or export the log.
        CommonManager.getInstance().setContext(activity);
        Date today = new Date();
        LogUtils.i("T", "one");
        LogUtils.i("T", "two");
        assertTrue(LogUtils.getLogText(today).contains(" T one\n"));
        assertTrue(com.brivino.sdk.common.util.LogUtils.getLogText(today).contains(" T one\n"));
        // The export goes to the log directory under the dated log file name plus "_data.txt". It
        // is deleted between the two exports, so the second check proves the common exporter wrote
        // its own copy.
        File exported = new File(LogUtils.getLogDir(activity), LogUtils.getLogFileName(activity, today) + "_data.txt");
        LogUtils.exportLog(today);
        assertTrue(new String(Files.readAllBytes(exported.toPath()), "UTF-8").contains(" T one\n"));
        exported.delete();
        com.brivino.sdk.common.util.LogUtils.exportLog(today);
        assertTrue(new String(Files.readAllBytes(exported.toPath()), "UTF-8").contains(" T one\n"));
    }

    /**
     * Only the package name is set on the installed PackageInfo. The version stays at its default.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }
}
