package app.captcha;

class DismissRunnable implements Runnable {

    final CaptchaManager manager;

    DismissRunnable(CaptchaManager captchaManager) {
        manager = captchaManager;
    }

    @Override
    public void run() {
        // Runs on the main thread and reads callback at that moment. retryLoad checked that it was
        // non-null before posting.
        manager.callback.onFailed();
    }
}
