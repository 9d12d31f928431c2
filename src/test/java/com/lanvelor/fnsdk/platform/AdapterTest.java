/*
 * Tests the channel adapter's own jobs the way the framework calls them, through a fresh
 * FrameworkHost per test: init, sign-in and logout, payment, role and pay logging, and exit.
 * Callbacks become lines in host.calls. Work the adapter posts to the main thread is run with the
 * main looper's idle before results are read. The paid-game licence flag is static, so each test
 * turns it off in setUp and turns it back on in tearDown. Only the licence test turns it on
 * deliberately.
 */
package com.lanvelor.fnsdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.listener.FNEventManager;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.m3839.sdk.login.HykbLogin;
import com.m3839.sdk.pay.HykbPay;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import cn.m4399.analy.AnalyticsTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;
import java.util.List;

/** The channel adapter's jobs, called as the framework calls them. */
@RunWith(AnalyticsTestRunner.class)
public class AdapterTest {
    private FrameworkHost host;

    @Before
    public void setUp() throws Exception {
        // the device time of some tests passes the licence check's delay
        FNConfigHaoYouKB.isPaidGame = false;
        // Logs out of the login library's shared state so every test starts signed out, and the
        // first login below is a fresh sign-in.
        HykbLogin.logout(null);
        host = new FrameworkHost();
    }

    @After
    public void tearDown() {
        // isPaidGame is static and outlives the test, so it is put back after every test.
        FNConfigHaoYouKB.isPaidGame = true;
    }

    @Test
    public void initRunsOnceEvenWhenTheSplashResultComesBack() throws Exception {
        host.init();
        FNAdapterHaoYouKB adapter = (FNAdapterHaoYouKB) host.adapter;
        // Init also loads the DLC list from the server: two entries, the first with skuId 1001.
        assertTrue(adapter.isDlcInitSucc());
        assertEquals(2, adapter.getDlcInfoArray().length());
        assertEquals(1001, adapter.getDlcInfoArray().getJSONObject(0).getInt("skuId"));

        // Delivering an activity result after init must not run init again. calls still holds a
        // single "init ok", and the DLC list still has two entries rather than being reloaded or
        // duplicated.
        host.adapter.onActivityResult(4399, 0, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("init ok"), host.calls);
        assertEquals(2, adapter.getDlcInfoArray().length());
    }

    @Test
    public void withoutNetworkInitOffersRetryAndExit() {
        // The current network is kept so it can be put back before retrying. The adapter is inited
        // by hand because host.init would block waiting for "init ok", which cannot come while
        // offline.
        ConnectivityManager connectivity = (ConnectivityManager) host.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        host.special.init(host.activity, host.adapter);
        host.adapter.init(host.activity, new com.lanvelor.fnsdk.core.listener.SsjjFNInitListenerImpl(null) {
            @Override
            public void onSucceed() {
                host.calls.add("init ok");
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The positive button exits the game and the negative one retries. No init callback fires
        // while the dialog waits.
        assertEquals("退出游戏", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertTrue(host.calls.isEmpty());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        FrameworkHost.await(() -> host.calls.contains("init ok"));
    }

    @Test
    public void aPaidGameWithoutLicenceFinishesItsActivities() {
        // A zero delay makes the licence check run on the next looper idle instead of later.
        FNConfigHaoYouKB.isPaidGame = true;
        FNConfigHaoYouKB.paidGameCheckDelay = 0;
        // the refusal ends the process with System.exit: here that throws, so the tests' JVM lives on
        SecurityManager before = System.getSecurityManager();
        // checkExit throws, so System.exit ends the test with a SecurityException instead of
        // stopping the JVM. checkPermission is left empty so every other permission, including
        // restoring the old manager in finally, is allowed.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            host.init();
            shadowOf(Looper.getMainLooper()).idle();
        } catch (SecurityException e) {
            // The exit, when reached, must use status 0. The activity has to be finishing whether
            // or not the exit was reached.
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        assertTrue(host.activity.isFinishing());
    }

    @Test
    public void signInCancelSwitchAndLogout() throws Exception {
        host.init();
        host.adapter.login(host.activity);
        // The login line is "login <uid> <ext>". A limit of 3 keeps any spaces inside the ext JSON
        // in the last part.
        String[] login = host.last().split(" ", 3);
        assertEquals("login", login[0]);
        JSONObject ext = new JSONObject(login[2]);
        assertEquals(login[1], ext.getString("uid"));
        assertEquals(FNConfig.fn_gameId, ext.getString("fngid"));
        // A fresh sign-in carries an empty access_token2. The second login below comes from the
        // cached session and carries a 32-character token.
        assertEquals("", ext.getString("access_token2"));

        host.adapter.login(host.activity);
        JSONObject cached = new JSONObject(host.last().split(" ", 3)[2]);
        assertEquals(login[1], cached.getString("uid"));
        assertEquals(32, cached.getString("access_token2").length());

        host.adapter.switchUser(host.activity);
        String switched = host.last();
        // Switching account must report a different uid from the first login.
        assertTrue(switched.startsWith("switch ") && !switched.equals("switch " + login[1]));

        host.adapter.logout(host.activity);
        assertEquals("logout", host.last());
        // The adapter clears its uid only when the "logout" event reaches it through
        // FNEventManager. The logout call above only produces the listener line.
        FNEventManager.getInstance().postEvent("logout", "1", "");
        assertEquals("", ((FNAdapterHaoYouKB) host.adapter).getUid());

        // The login library's next login is made to cancel, which reaches the host as "login
        // cancel".
        HykbLogin.cancelNextLogin();
        host.adapter.login(host.activity);
        assertEquals("login cancel", host.last());
    }

    /**
     * Pays for one fixed product at the given price and returns the last recorded line once posted
     * work has run. Only the price varies between calls.
     */
    private String pay(String price) {
        SsjjFNProduct product = new SsjjFNProduct();
        product.uid = "10001";
        product.serverId = "7";
        product.price = price;
        product.productName = "60钻石";
        product.callbackInfo = "cb";
        host.adapter.pay(host.activity, product, new SsjjFNPayListener() {
            @Override
            public void onSucceed() {
                host.calls.add("pay ok");
            }

            @Override
            public void onFailed(String msg) {
                host.calls.add("pay failed " + msg);
            }

            @Override
            public void onCancel() {
                host.calls.add("pay cancel");
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return host.last();
    }

    @Test
    public void payTakesAnOrderIdAndIsRefusedUnlessPaid() {
        host.init();
        int logged = SsjjFNLogManager.getInstance().getLog().size();

        // An unpaid order fails with the library's -1 "not paid" answer, but an order id is logged
        // first. A price of "6.5" is refused for its amount format. After setNextPaid, the same
        // "6" order succeeds.
        assertEquals("pay failed code = -1, msg = 未支付", pay("6"));
        assertTrue(SsjjFNLogManager.getInstance().getLog().get(logged).startsWith("getOrderId orderId="));
        assertTrue(pay("6.5").startsWith("pay failed 金额格式不正确"));
        HykbPay.setNextPaid();
        assertEquals("pay ok", pay("6"));
    }

    @Test
    public void roleAndPayLogsReachTheHostAndTheStatUpload() throws Exception {
        host.init();
        host.adapter.login(host.activity);
        // The log's size before these calls lets the test compare only the lines they add.
        int logged = SsjjFNLogManager.getInstance().getLog().size();
        host.adapter.logLoginFinish("10001");
        host.adapter.logSelectServer("1", "10001", "7");
        host.adapter.logCreateRole("r1", "勇者", "7", "一区");
        host.adapter.logRoleLevel("12", "7");
        host.adapter.logEnterGame("r1", "勇者", "12", "7", "一区");
        SsjjFNParams params = new SsjjFNParams();
        params.put("param_pay_productinfo", "{\"price\":\"6\",\"productName\":\"60钻石\"}");
        assertTrue(host.adapter.invoke(host.activity, "func_logPayFinish", params, host.callback()));
        shadowOf(Looper.getMainLooper()).idle();

        // Four log lines come from five calls: logEnterGame adds no line here. The uid 10001 is
        // echoed in the uid fields even though the login above signed in another user.
        List<String> log = SsjjFNLogManager.getInstance().getLog();
        assertEquals(List.of("logLoginFinish uid=10001",
                "logSelectServer level=1 uid=10001 oriUid=10001 serverId=7",
                "logCreateRole roleName=勇者 uid=10001 serverId=7",
                "logRoleLevel level=12 uid=10001 serverId=7"), log.subList(logged, log.size()));
        // The stat events are uploaded asynchronously, so the test waits for the login,
        // create-role, level and recharge events to reach the server.
        StatUploads.await("$Login", "$CreateRole", "$UpdateLevel", "$Recharge");
    }

    @Test
    public void exitReleasesAndAnswers() {
        host.init();
        host.adapter.exit(new SsjjFNExitListener() {
            @Override
            public void onCompleted() {
                host.calls.add("exit");
            }
        });
        host.adapter.showPlatformExitDialog(new SsjjFNExitDialogListener() {
            @Override
            public void onExit() {
                host.calls.add("exit dialog");
            }
        });
        // Both exit callbacks answer synchronously after "init ok", and neither finishes the
        // activity.
        assertEquals(List.of("init ok", "exit", "exit dialog"), host.calls);
        assertFalse(host.activity.isFinishing());
    }
}
