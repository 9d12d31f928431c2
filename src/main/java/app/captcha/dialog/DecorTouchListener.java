/*
 * Sends every touch on the dialog window's decor view to handleTouch with no offset. It returns
 * false so the touch continues to normal handling.
 */
package app.captcha.dialog;

import android.view.MotionEvent;
import android.view.View;

class DecorTouchListener implements View.OnTouchListener {
    final CaptchaDialog dialog;

    DecorTouchListener(CaptchaDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        dialog.handleTouch(event, 0, 0);
        return false;
    }
}
