/*
 * Maps the page's two bridge events onto the CaptchaManager it wraps. On "loaded" it sets
 * manager.loaded and cancels the load timer first, then hides the dialog's loading view, skipping
 * that step when the manager holds no dialog. On "done" the dialog listener's onClose runs before
 * the manager dismisses.
 */
package app.captcha;

import app.captcha.dialog.CaptchaDialog;

/**
 * The page's listener: "loaded" stops the load timeout and the dialog's countdown; "done" closes the dialog as its close button does.
 */
class CaptchaPageListener implements CaptchaApiInvoker.DialogListener {
    final CaptchaManager manager;

    CaptchaPageListener(CaptchaManager captchaManager) {
        manager = captchaManager;
    }

    @Override
    public void onLoaded() {
        manager.loaded = true;
        manager.cancelLoadTimer();
        CaptchaDialog dialog = manager.dialog;
        if (dialog != null) {
            dialog.hideLoading();
        }
    }

    @Override
    public void onDone() {
        manager.dialogListener.onClose();
        manager.dismiss();
    }
}
