package app.captcha;

/**
 * Declares no members and keeps no reference to the manager it receives.
 */
class EmptyDialogListener implements CaptchaApiInvoker.DialogListener {
    EmptyDialogListener(CaptchaManager captchaManager) {

    }
}
