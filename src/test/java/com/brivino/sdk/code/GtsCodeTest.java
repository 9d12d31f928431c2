/*
 * Drives the activation-code and gift-code calls of GtsCode against the server started by
 * GtsTestEnv, inside Robolectric. Both listeners append one line per callback to the shared
 * results list: "ok", "ok <giftName>" or "<code> <msg>". Refusals decided before any request are
 * read at once. Answers that need a server round trip are polled with GtsTestEnv.await until a new
 * line appears. Dialog tests take the dialog from the CodeManager singleton, then click its views
 * and read them directly. Each test runs init first, except the very first check, which runs
 * before init.
 */
package com.brivino.sdk.code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;

import com.brivino.sdk.GtsTestEnv;
import com.brivino.sdk.code.bean.GtsActivationInfo;
import com.brivino.sdk.code.bean.GiftCodeBean;
import com.brivino.sdk.code.bean.GtsGiftInfo;
import com.brivino.sdk.code.listener.GtsActivationCodeListener;
import com.brivino.sdk.code.listener.GtsGiftCodeListener;
import com.brivino.sdk.code.mvp.model.CodeModel;
import com.brivino.sdk.core.mvp.interfaces.OnRequestListener;
import com.brivino.sdk.core.R;
import com.brivino.sdk.core.widget.floatedit.FloatInputWindow;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GtsCodeTest {
    /**
     * Shared by both listeners and by the model listener below, so its order is the callback
     * order. Tests consume lines with remove(0) so that the next await on !results.isEmpty() waits
     * for a fresh answer rather than an old one.
     */
    private final List<String> results = new ArrayList<>();
    private Activity activity;

    private final GtsActivationCodeListener activation = new GtsActivationCodeListener() {
        @Override
        public void onSucceed() {
            results.add("ok");
        }

        @Override
        public void onFailed(int code, String msg) {
            // An empty message still leaves the separating space, so code 100007 with msg ""
            // becomes "100007 ", which is what the assertions match.
            results.add(code + " " + msg);
        }
    };

    private final GtsGiftCodeListener gift = new GtsGiftCodeListener() {
        @Override
        public void onSucceed(String giftName) {
            results.add("ok " + giftName);
        }

        @Override
        public void onFailed(int code, String msg) {
            results.add(code + " " + msg);
        }
    };

    @Before
    public void setUp() {
        GtsTestEnv.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void activationIsALicenceGateThatRefusesEveryDeviceAndCode() {
        // Before any init, checkDevice answers 100007 straight away. That is why the result is
        // read with no await.
        GtsCode.checkDevice("u1", activation);
        assertEquals("100007 ", results.remove(0));

        assertEquals("ok", GtsTestEnv.init(activity, "demo", "demo-key"));
        // An empty uid is refused locally with 210003 and needs no wait. A real uid goes to the
        // server, hence the await, and the server answers 210002 for every device.
        GtsCode.checkDevice("", activation);
        assertEquals("210003 ", results.remove(0));
        GtsCode.checkDevice("u1", activation);
        GtsTestEnv.await(() -> !results.isEmpty());
        assertEquals("210002 ", results.remove(0));
        // The empty-code check, 210004, is also local and synchronous. A non-empty code reaches
        // the server, which refuses it with 2001.
        GtsCode.useActivationCode("u1", "", activation);
        assertEquals("210004 ", results.remove(0));
        GtsCode.useActivationCode("u1", "CODE123", activation);
        GtsTestEnv.await(() -> !results.isEmpty());
        assertEquals("2001 激活码无效", results.remove(0));
    }

    @Test
    public void activationDialogShowsTheReasonAndStaysOpen() {
        assertEquals("ok", GtsTestEnv.init(activity, "demo", "demo-key"));
        GtsCode.useActivationCodeWithDialog(activity, "u1", activation);
        // The dialog comes up asynchronously after the call, so the test polls until CodeManager
        // holds a dialog that is showing.
        GtsTestEnv.await(() -> CodeManager.getInstance().dialog != null && CodeManager.getInstance().dialog.isShowing());
        CodeInputDialog dialog = CodeManager.getInstance().dialog;
        assertEquals("请输入激活码", dialog.titleView.getText().toString());
        // The activation dialog hides its close button, unlike the gift dialog checked below, so
        // the user can only leave it by redeeming a code.
        assertEquals(View.GONE, dialog.closeButton.getVisibility());

        // Submitting an empty field only sets the tip text and fires no listener callback. So
        // results stays empty, and the later await really waits for the server's answer.
        dialog.submitButton.performClick();
        assertEquals("激活码不能为空", dialog.tipView.getText().toString());
        dialog.codeInput.setText("CODE123");
        dialog.submitButton.performClick();
        GtsTestEnv.await(() -> !results.isEmpty());
        assertEquals("2001 激活码无效", results.get(0));
        // On a server refusal the dialog copies the message into its tip view, makes the tip
        // visible and stays open for another try.
        assertEquals("激活码无效", dialog.tipView.getText().toString());
        assertEquals(View.VISIBLE, dialog.tipView.getVisibility());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void giftCodeIsAcceptedOnceAndUnknownCodesAreRefused() {
        assertEquals("ok", GtsTestEnv.init(activity, "demo", "demo-key"));
        // The same code twice proves the server remembers a redemption: the first use succeeds and
        // the second is refused as already used. before is recaptured each pass, so every await
        // waits for exactly one new line.
        for (String code : new String[]{"GIFT2024", "GIFT2024", "NOPE"}) {
            int before = results.size();
            GtsCode.useGiftCode("u1", code, gift);
            GtsTestEnv.await(() -> results.size() > before);
        }
        assertEquals(List.of("ok 新手礼包", "2003 礼包码已被使用", "2002 礼包码不存在"), results);
    }

    @Test
    public void giftCodeModelAnswersARefusalWithoutDataAndAMalformedBody() throws Exception {
        assertEquals("ok", GtsTestEnv.init(activity, "demo", "demo-key"));
        // CodeModel is used directly, bypassing GtsCode, so the listener sees the raw
        // loadSuccess/loadFailure answers formatted the same way as the Gts listeners.
        CodeModel model = new CodeModel(null);
        OnRequestListener<GiftCodeBean> listener = new OnRequestListener<GiftCodeBean>() {
            public void loadSuccess(GiftCodeBean bean) {
                results.add(bean.getCode() + " " + bean.getMsg());
            }

            public void loadFailure(int code, String msg) {
                results.add(code + " " + msg);
            }
        };
        model.useGiftCode("u1", "NOPE", listener);
        GtsTestEnv.await(() -> !results.isEmpty());
        assertEquals("2002 礼包码不存在", results.remove(0));

        // Swaps the JSON server for a plain HttpServer on the same port that answers 200 with an
        // HTML page. The model then fails to parse the body and reports 110003 with an empty
        // message. The finally block restarts the normal server on that same port, so later tests
        // keep the same base URL.
        int port = GtsTestEnv.server.http().getAddress().getPort();
        GtsTestEnv.server.stop();
        HttpServer busy = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        busy.createContext("/", ex -> StandInServer.send(ex, 200, "text/html", "<html>busy</html>"));
        busy.start();
        try {
            model.useGiftCode("u1", "GIFT2024", listener);
            GtsTestEnv.await(() -> !results.isEmpty());
            assertEquals("110003 ", results.remove(0));
        } finally {
            busy.stop(0);
            GtsTestEnv.server = StandInServer.start(port);
        }
    }

    @Test
    public void giftDialogRedeemsStaysOpenAndCloses() {
        assertEquals("ok", GtsTestEnv.init(activity, "demo", "demo-key"));
        GtsCode.useGiftCodeWithDialog(activity, "u1", gift);
        // The gift dialog is read straight after the call, with no await, unlike the activation
        // dialog above.
        CodeInputDialog dialog = CodeManager.getInstance().dialog;
        assertEquals(View.VISIBLE, dialog.closeButton.getVisibility());
        assertEquals("获取礼包码", dialog.linkView.getText().toString());

        dialog.codeInput.setText("VIP888");
        dialog.submitButton.performClick();
        GtsTestEnv.await(() -> !results.isEmpty());
        assertEquals("ok 豪华礼包", results.get(0));
        // A successful redemption leaves the dialog open. Only closeGiftDialog dismisses it.
        assertTrue(dialog.isShowing());

        GtsCode.closeGiftDialog();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void codeDialogLinkOpensWebOrChannelAppAndLandscapeUsesTheFloatingInput() {
        assertEquals("ok", GtsTestEnv.init(activity, "demo", "demo-key"));
        GtsCode.useGiftCodeWithDialog(activity, "u1", gift);
        CodeInputDialog dialog = CodeManager.getInstance().dialog;

        // With no channel app installed, the link opens the web URL. After a package with that
        // name and version code 237 is installed, the same click opens the app URL from the
        // config.
        dialog.linkView.performClick();
        assertEquals("http://127.0.0.1/", shadowOf(activity).getNextStartedActivity().getDataString());
        PackageInfo hykb = new PackageInfo();
        hykb.packageName = "com.xmcy.hykb";
        hykb.setLongVersionCode(237);
        shadowOf(activity.getPackageManager()).installPackage(hykb);
        dialog.linkView.performClick();
        assertEquals("hykb://openTopic", shadowOf(activity).getNextStartedActivity().getDataString());

        // Clicking the code field opens a FloatInputWindow instead of typing in place. Sending "
        // vip-888 " closes the window and writes back "vip888", with the surrounding spaces and
        // the hyphen removed.
        dialog.codeInput.performClick();
        FloatInputWindow window = dialog.floatInput.window;
        assertTrue(window.isShowing());
        ((EditText) window.getContentView().findViewById(R.id.edit_input)).setText(" vip-888 ");
        window.getContentView().findViewById(R.id.btn_send).performClick();
        assertFalse(window.isShowing());
        assertEquals("vip888", dialog.codeInput.getText().toString());
    }

    @Test
    public void infoGettersCarryTheServerConfig() {
        assertEquals("ok", GtsTestEnv.init(activity, "demo", "demo-key"));
        // These getters take no arguments, so they only return the activation and gift config that
        // init loaded from the server.
        GtsActivationInfo activationInfo = GtsCode.getActivationInfo();
        assertEquals("请输入激活码", activationInfo.getTitle());
        assertEquals("获取激活码", activationInfo.getAmount());
        assertEquals(1, activationInfo.getLinkType());
        assertEquals("hykb://openTopic", activationInfo.getAppUrl());
        GtsGiftInfo giftInfo = GtsCode.getGiftInfo();
        assertEquals("请输入礼包码", giftInfo.getTitle());
        assertEquals("http://127.0.0.1/", giftInfo.getWebUrl());
    }
}
