/*
 * Wraps one CaptchaManager behind a shared instance created by an enum holder on first
 * getInstance. init turns on file-gated logging through SdkLog and then calls show on the manager
 * with the config and callback, stop calls dismiss, and createPageListener returns a listener from
 * the same manager.
 */
package app.sdk.core;

import app.captcha.CaptchaCallback;
import app.captcha.CaptchaConfig;
import app.captcha.CaptchaApiInvoker;
import app.captcha.CaptchaManager;

import android.content.Context;

public class NetworkSdk {

    private final CaptchaManager core;

    private enum NetworkSdkHolder {
        INSTANCE;

        private NetworkSdk sdk = new NetworkSdk();

        public NetworkSdk getInstance() {
            return sdk;
        }
    }

    public NetworkSdk() {
        this.core = new CaptchaManager();
    }

    public static NetworkSdk getInstance() {
        return NetworkSdk.NetworkSdkHolder.INSTANCE.getInstance();
    }

    public void stop() {
        core.dismiss();
    }

    public void init(Context context, CaptchaConfig options, CaptchaCallback callback) {
        // Runs first so SdkLog's flag is already set when show runs.
        SdkLog.init(context);
        core.show(context, options, callback);
    }

    public CaptchaApiInvoker.DialogListener createPageListener() {
        return core.createListener();
    }
}
