package app.captcha;

import jsbridge.dispatch.BridgeCore;

/**
 * Bridge invoker that adds only a listener hook. The DialogListener interface declares no methods.
 */
public class CaptchaApiInvoker extends BridgeCore.ApiInvoker {

    public interface DialogListener {
    }

    public void setListener(DialogListener listener) {
    }
}
