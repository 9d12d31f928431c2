/*
 * Reports a failure as a Runnable, calling onFailed on whichever callback the CaptchaManager holds
 * when the task runs.
 */
package app.captcha;

class NotifyFailedTask implements Runnable {

    final CaptchaManager manager;

    NotifyFailedTask(CaptchaManager captchaManager) {
        manager = captchaManager;
    }

    @Override
    public void run() {
        // Runs on the main thread and reads callback at that moment. retryLoad checked that it was
        // non-null before posting.
        manager.callback.onFailed();
    }
}
