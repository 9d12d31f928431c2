package app.captcha;

/**
 * onSuccess comes from the dialog closing (its close button or the page's "done"). onFailed is posted
 * to the main thread once retries run out before the page reports it has loaded.
 */
public interface CaptchaCallback {
    void onSuccess();

    void onFailed();
}
