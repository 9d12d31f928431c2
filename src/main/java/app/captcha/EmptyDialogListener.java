package app.captcha;

/**
 * The page's listener: "loaded" stops the load timeout; "done" closes the dialog as its close button does.
 */
class EmptyDialogListener implements CaptchaApiInvoker.DialogListener {
    final CaptchaManager manager;

    EmptyDialogListener(CaptchaManager captchaManager) {
        manager = captchaManager;
    }

    @Override
    public void onLoaded() {
        manager.loaded = true;
        manager.cancelLoadTimer();
    }

    @Override
    public void onDone() {
        manager.dialogListener.onClose();
        manager.dismiss();
    }
}
