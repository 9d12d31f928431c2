/*
 * Fires 60 seconds after initCaptcha and reports the session with result 2 and an empty tag.
 */
package app.captcha;

import java.util.TimerTask;

class TrackerResetTask extends TimerTask {

    final CaptchaTracker tracker;

    TrackerResetTask(CaptchaTracker captchaTracker) {
        super();
        tracker = captchaTracker;
    }

    @Override
    public void run() {
        tracker.report(2, "");
    }
}
