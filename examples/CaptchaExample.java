import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import app.captcha.CaptchaCallback;
import app.captcha.CaptchaConfig;
import app.sdk.core.NetworkSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Shows the captcha dialog as a caller would, presses its close button and prints the callback. */
@RunWith(RobolectricTestRunner.class)
public class CaptchaExample {

    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CaptchaConfig config = new CaptchaConfig();
        config.captchaId = "example";
        config.url = "http://127.0.0.1:18080/captcha.html";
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
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("dialog showing: " + dialog.isShowing() + ", page: " + config.url);
        System.out.println("pressing the close button");
        dialog.findViewById(0x05009001).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("dialog showing: " + dialog.isShowing());
    }
}
