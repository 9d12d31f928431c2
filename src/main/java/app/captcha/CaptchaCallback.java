package app.captcha;

/**
 * onSuccess comes from the dialog closing. onFailed is posted to the main thread once retries run
 * out.
 */
public interface CaptchaCallback {
    void onSuccess();

    void onFailed();
}
