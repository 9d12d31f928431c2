/*
 * Drives the two platform adapters end to end under Robolectric against a local server, printing
 * every callback with a "[host]" prefix. Endpoint properties are pointed at the server, and then
 * the adapter and the special adapter are built by reflection from their class names. The special
 * adapter is initialised with the adapter, listeners are set, and init, login, logging, pay and a
 * series of special invokes follow. After each asynchronous step, settle alternates idling the
 * main looper with short sleeps so network replies and posted callbacks land before the next call.
 * Last, the looper is advanced by the licence delay while a security manager turns System.exit
 * into an exception.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.lanvelor.fnsdk.core.SsjjFNAdapter;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSpecialAdapter;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.entity.SsjjFNUser;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;
import com.lanvelor.fnsdk.platform.FNConfigHaoYouKB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.security.Permission;
import java.time.Duration;

import server.StandInServer;

/**
 * The start: does the framework's part and no more. It creates the two adapters as the framework does, inits
 * them, signs in, pays, logs, and makes a few special calls, printing each callback (code, message, params), all
 * within the paid game's licence delay; last, it lets the delay pass and prints the licence refusal.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void run() throws Exception {
        StandInServer server = StandInServer.start(0);
        for (String setting : new String[]{"gts.host", "fenrirex.baseUrl", "analy.sdk.url", "analy.sdk.test.url",
                "analy.event.url", "analy.medialog.url"}) {
            System.setProperty(setting, server.baseUrl());
        }
        // This property gets the base URL with a trailing "/", while the properties above get it
        // bare.
        System.setProperty("gts.support.host", server.baseUrl() + "/");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // The adapter's no-argument constructor is fetched with getDeclaredConstructor and made
        // accessible, so it works even if not public. The special adapter's constructor is called
        // directly, so it has to be public or newInstance throws IllegalAccessException.
        Constructor<?> constructor = Class.forName("com.lanvelor.fnsdk.platform.FNAdapterHaoYouKB").getDeclaredConstructor();
        constructor.setAccessible(true);
        SsjjFNAdapter adapter = (SsjjFNAdapter) constructor.newInstance();
        SsjjFNSpecialAdapter special = (SsjjFNSpecialAdapter)
                Class.forName("com.lanvelor.fnsdk.platform.FNSpecialAdapterHaoYouKB").getDeclaredConstructor().newInstance();

        // The special adapter receives the adapter first. The user listener is then set before
        // adapter.init and login, so login callbacks have a listener to reach.
        special.init(activity, adapter);
        adapter.setUserListener(new SsjjFNUserListener() {
            public void onLoginSucceed(SsjjFNUser user) {
                print("onLoginSucceed uid=" + user.uid + " ext=" + user.ext);
            }

            public void onLoginFailed(String msg) {
                print("onLoginFailed " + msg);
            }

            public void onLoginCancel() {
                print("onLoginCancel");
            }

            public void onSwitchUser(SsjjFNUser user) {
                print("onSwitchUser uid=" + user.uid);
            }

            public void onLogout() {
                print("onLogout");
            }
        });
        adapter.init(activity, new SsjjFNInitListener() {
            public void onSucceed() {
                print("init onSucceed");
            }

            public void onFailed(String msg) {
                print("init onFailed " + msg);
            }
        });
        // Settling here lets init's callback print before login starts, keeping the output in call
        // order.
        settle();
        adapter.login(activity);
        settle();
        adapter.logLoginFinish("");
        adapter.logCreateRole("r1", "hero", "1", "server 1");
        adapter.logRoleLevel("2", "1");

        SsjjFNProduct product = new SsjjFNProduct();
        product.uid = "";
        product.serverId = "1";
        product.price = "6";
        product.productName = "60 gems";
        product.callbackInfo = "example";
        adapter.pay(activity, product, new SsjjFNPayListener() {
            public void onSucceed() {
                print("pay onSucceed");
            }

            public void onFailed(String msg) {
                print("pay onFailed " + msg);
            }

            public void onCancel() {
                print("pay onCancel");
            }
        });
        settle();

        // params can be null, and the lambda then prints null instead of calling toJson on it.
        SsjjFNListener listener = (code, msg, params) ->
                print("callback code=" + code + " msg=" + msg + " params=" + (params == null ? null : params.toJson()));
        // One empty params object is shared by all five invokes in the loop below.
        SsjjFNParams none = new SsjjFNParams();
        for (String name : new String[]{"HaoYouKB_getNickName", "HaoYouKB_getAllDlcInfo", "HaoYouKB_gtsIsBillboardEnable",
                "HaoYouKB_checkDeviceIsActivated", "HaoYouKB_getLogBasicInfo"}) {
            print("invoke " + name);
            // Each invoke is followed by settle, so each callback prints under its own "invoke"
            // line.
            special.invoke(activity, name, none, listener);
            settle();
        }
        SsjjFNParams gift = new SsjjFNParams();
        gift.put("code", "HYKB-GIFT-0001");
        print("invoke HaoYouKB_checkGiftCodeWithoutUI code=HYKB-GIFT-0001");
        special.invoke(activity, "HaoYouKB_checkGiftCodeWithoutUI", gift, listener);
        settle();

        // The config is a paid game: once the device time passes paidGameCheckDelay, the licence check runs and
        // the stand-in refuses. The refusal ends the process with System.exit; trapped here so the run ends cleanly.
        print("device time passes paidGameCheckDelay=" + FNConfigHaoYouKB.paidGameCheckDelay + "s");
        // The current manager, possibly null, is saved so the finally block can put it back
        // exactly.
        SecurityManager before = System.getSecurityManager();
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
            // The delay is in seconds, so a delay of 30 advances the looper clock by 30 s and runs
            // every task that falls due in that window. The exit exception propagates out of
            // idleFor.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(FNConfigHaoYouKB.paidGameCheckDelay));
        } catch (SecurityException e) {
            // This prints only if an exit was attempted during idleFor; otherwise nothing about
            // the licence is printed.
            print("licence refused: activity finishing=" + activity.isFinishing() + ", " + e.getMessage());
        } finally {
            // Restoring in finally removes the exit trap even when something other than
            // SecurityException is thrown.
            System.setSecurityManager(before);
        }
        server.stop();
    }

    private static void print(String line) {
        System.out.println("[host] " + line);
    }

    /** Lets the adapters' network calls answer and runs what they post to the main thread. */
    private static void settle() throws InterruptedException {
        // Fifty rounds of 20 ms give network threads about 1 s of real time. idle() runs only
        // tasks already due and does not move the looper clock, so delayed posts are left for
        // later.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
