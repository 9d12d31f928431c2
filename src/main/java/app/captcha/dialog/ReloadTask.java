/*
 * Runnable posted to the UI thread that reloads the dialog's current WebView.
 */
package app.captcha.dialog;

class ReloadTask implements Runnable {
    final CaptchaDialog dialog;

    ReloadTask(CaptchaDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.webView.reload();
    }
}
