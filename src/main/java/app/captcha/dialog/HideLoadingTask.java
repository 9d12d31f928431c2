/*
 * A Runnable that cancels the dialog's timer and then hides its loading text with GONE, so the
 * text takes no layout space.
 */
package app.captcha.dialog;

import android.view.View;

class HideLoadingTask implements Runnable {
    final CaptchaDialog dialog;

    HideLoadingTask(CaptchaDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.cancelTimer();
        dialog.loadingText.setVisibility(View.GONE);
    }
}
