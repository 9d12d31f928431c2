/*
 * Sends WebView touches to handleTouch, shifted by the content area's position in the box. It
 * returns false so the WebView still gets the touch.
 */
package app.captcha.dialog;

import android.view.MotionEvent;
import android.view.View;

class WebViewTouchListener implements View.OnTouchListener {
    final CaptchaDialog dialog;

    WebViewTouchListener(CaptchaDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        dialog.handleTouch(event, dialog.containerLeft, dialog.containerTop);
        return false;
    }
}
