/*
 * Relative layout for the captcha's content area. After each layout pass it copies the content
 * area's left and top inside the white box into the dialog, so WebView touches can be shifted into
 * box coordinates.
 */
package app.captcha.dialog;

import android.content.Context;
import android.widget.RelativeLayout;

class ContentLayout extends RelativeLayout {
    final CaptchaDialog dialog;

    ContentLayout(CaptchaDialog dialog, Context context) {
        super(context);
        this.dialog = dialog;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The update is skipped until buildLayout has stored webContainer.
        if (dialog.webContainer != null) {
            dialog.containerLeft = dialog.webContainer.getLeft();
            dialog.containerTop = dialog.webContainer.getTop();
        }
    }
}
