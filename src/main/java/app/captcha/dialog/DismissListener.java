/*
 * Cleanup run whenever the dialog is dismissed. It stops the timer, releases and drops the
 * WebView, and calls onDismissed once. It then clears the listener so that listener is not called
 * again.
 */
package app.captcha.dialog;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnDismissListener {
    final CaptchaDialog dialog;

    DismissListener(CaptchaDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.dialog.cancelTimer();
        if (this.dialog.webView != null) {
            this.dialog.webView.release();
            this.dialog.webView = null;
        }
        if (this.dialog.listener != null) {
            this.dialog.listener.onDismissed();
            this.dialog.listener = null;
        }
    }
}
