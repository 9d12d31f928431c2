/*
 * Receives the captcha dialog's events for one CaptchaManager: closing reports success to the
 * manager's callback, dismissal stops both of the manager's timers, and size and touch events are
 * passed to the shared CaptchaTracker singleton.
 */
package app.captcha;

import app.sdk.core.SdkLog;
import app.captcha.dialog.CaptchaDialog;

class CaptchaDialogHandler implements CaptchaDialog.CaptchaListener {
    final CaptchaManager manager;

    CaptchaDialogHandler(CaptchaManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClose() {
        // The callback may be null, because show stores whatever it is given.
        if (manager.callback != null) {
            manager.callback.onSuccess();
        }
    }

    @Override
    public void onBoundsChanged(int w, int h, long offsetX, long offsetY) {
        SdkLog.logInfo("w:" + w + " h:" + h + " dialogPointX：" + offsetX + " dialogPointY:" + offsetY);
        CaptchaTracker.getInstance().setPoints(w, h, offsetX, offsetY);
    }

    @Override
    public void onDismissed() {
        manager.cancelLoadTimer();
        manager.cancelDismissTimer();

        SdkLog.logInfo("== dialog close ==");
    }

    @Override
    public void onTouchEvent(long dialogHaveSpentTime, int dialogClickNum, int clickType, boolean isOutSide, long dialogPointX, long dialogPointY) {
        SdkLog.logInfo("showTime:" + dialogHaveSpentTime + " clickTimes:" + dialogClickNum + " clickType：" + clickType + " isOut:" + isOutSide + " pointX:" + dialogPointX + " pointY:" + dialogPointY);
        // The dialog reports whether a touch was outside, while the tracker takes whether it was
        // inside, so the flag is negated here.
        CaptchaTracker.getInstance().addRecord(dialogHaveSpentTime, dialogClickNum, clickType, !isOutSide, dialogPointX, dialogPointY);
    }

}
