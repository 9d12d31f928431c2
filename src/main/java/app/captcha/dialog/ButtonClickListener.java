/*
 * Handles clicks from the dialog's two buttons. Close tells the listener, dismisses the dialog and
 * logs a fixed message. Refresh reloads the page and logs. A click from any other view returns
 * early without logging. onClose runs before dismiss() is called.
 */
package app.captcha.dialog;

import app.sdk.core.SdkLog;

import android.view.View;

class ButtonClickListener implements View.OnClickListener {
    final CaptchaDialog dialog;

    ButtonClickListener(CaptchaDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String msg;
        if (v == dialog.closeButton){
            if (dialog.listener != null) {
                dialog.listener.onClose();
            }
            dialog.dismiss();
            msg = "\u70b9\u51fb\u4e86\u9a8c\u8bc1\u7801\u5173\u95ed\u6309\u94ae";
        }else {
            if (v != dialog.refreshButton) {
                return;
            }
            dialog.reload();
            msg = "\u70b9\u51fb\u4e86\u9a8c\u8bc1\u7801\u5237\u65b0\u6309\u94ae";
        }
        SdkLog.logInfo(msg);
    }
}
