package app.captcha;

import jsbridge.dispatch.BridgeCore;

/**
 * Bridge API of the captcha page: "loaded" and "done" tell the listener, and each answers the page.
 */
public class CaptchaApiInvoker extends BridgeCore.ApiInvoker {

    private DialogListener listener;

    public interface DialogListener {
        void onLoaded();

        void onDone();
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    public void loaded(String json, BridgeCore.ResponseCallback callback) {
        listener.onLoaded();
        callback.respond(0, "ok", null);
    }

    // Answers before closing, while the page is still there.
    public void done(String json, BridgeCore.ResponseCallback callback) {
        callback.respond(0, "ok", null);
        listener.onDone();
    }
}
