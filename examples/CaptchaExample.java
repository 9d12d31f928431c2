/*
 * Opens the captcha dialog through NetworkSdk with a page URL on a local server and drives the
 * page's bridge by hand. After init it takes the latest dialog from Robolectric, walks from a
 * known view up to the dialog's box and down to the WebView, and fetches the object registered
 * there as "fnsdk". Each bridge call passes a JSON message that names the API in both "_api_" and
 * "_id_". The main looper is then idled so posted work runs, and the URL the WebView last loaded
 * is printed. The callback only prints which outcome fired.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import app.captcha.CaptchaCallback;
import app.captcha.CaptchaConfig;
import app.sdk.core.NetworkSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

import server.StandInServer;

/**
 * Shows the stand-in server's captcha page through NetworkSdk. No script runs under Robolectric, so the example
 * makes the page's two bridge calls itself, as the page's script does (fnsdk.invoke): "loaded", then "done".
 */
@RunWith(RobolectricTestRunner.class)
public class CaptchaExample {

    @Test
    public void run() throws Exception {
        StandInServer server = StandInServer.start(0);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CaptchaConfig config = new CaptchaConfig();
        config.captchaId = "example";
        config.url = server.baseUrl() + "/captcha.html";
        config.cancelable = true;
        NetworkSdk.getInstance().init(activity, config, new CaptchaCallback() {
            @Override
            public void onSuccess() {
                System.out.println("callback: onSuccess");
            }

            @Override
            public void onFailed() {
                System.out.println("callback: onFailed");
            }
        });
        // This relies on init having shown the dialog before returning; with no dialog shown,
        // getLatestDialog gives null and the next line throws.
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("dialog showing: " + dialog.isShowing() + ", page: " + config.url);
        // the dialog's box holds the close button, the refresh button, the title and the page's area (its WebView first)
        ViewGroup box = (ViewGroup) dialog.findViewById(0x05009001).getParent();
        // If the box's child order changes, the index or the casts here fail with an exception
        // instead of finding the page.
        WebView page = (WebView) ((ViewGroup) box.getChildAt(3)).getChildAt(0);
        Object bridge = shadowOf(page).getJavascriptInterface("fnsdk");
        Method invoke = bridge.getClass().getMethod("invoke", String.class);
        // getMethod finds only public methods, and setAccessible is still needed when the bridge's
        // class itself is not public, or the reflective call fails with IllegalAccessException.
        invoke.setAccessible(true);
        for (String api : new String[]{"loaded", "done"}) {
            System.out.println("page calls: " + api);
            // For "loaded" the message is {"_api_":"loaded","_id_":"loaded"}, and "done" builds
            // the same shape.
            invoke.invoke(bridge, "{\"_api_\":\"" + api + "\",\"_id_\":\"" + api + "\"}");
            // Idling runs whatever the call posted to the main looper, so the printed URL and the
            // final dialog state reflect the call.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("page gets: " + shadowOf(page).getLastLoadedUrl());
        }
        System.out.println("dialog showing: " + dialog.isShowing());
        server.stop();
    }
}
