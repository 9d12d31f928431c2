/*
 * Runs a captcha session from show(): it copies the config, tears down any earlier dialog and
 * timers, opens and shows the dialog, arms a load timer and starts tracking. When a
 * LoadTimeoutTask fires before loaded is set, retryLoad reloads the page and re-arms the timer
 * until loadCount reaches maxRetry; then it logs the failure, may dismiss, reports to the tracker
 * and posts onFailed to the main thread. Fields are package-private so that the handler and task
 * classes in this package can read and change them.
 */
package app.captcha;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.sdk.core.SdkLog;
import app.captcha.dialog.CaptchaDialog;

import com.lanvelor.common.fn.web.base.weblog.WebLogManager;

import java.util.Timer;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Drives one captcha dialog: it loads the dialog, reloads on timeout up to maxRetry until the page
 * reports it has loaded, and reports the outcome through CaptchaCallback.
 */
public class CaptchaManager {

    CaptchaDialog dialog;                                       //弹窗
    Timer loadTimer;                                            //超时定时器
    Timer dismissTimer;                                         //验证码关闭定时器
    boolean loaded = false;                                     //加载标志，页面报告加载完成后超时不再重试

    CaptchaDialog.CaptchaListener dialogListener;       //内置的验证码dialog listener
    CaptchaCallback callback;
    public int maxRetry = 3;
    public int timeoutMs = 3000;
    AtomicInteger loadCount; //加载次数
    private boolean dismissOnFail;//验证码失败隐藏

    private CaptchaDialog cachedDialog; //验证码dialog

    public CaptchaManager() {
        this.dialogListener = new CaptchaDialogHandler(this);
    }


    /**
     * Always cancels and builds a fresh Timer, since a cancelled Timer takes no new tasks; this
     * also leaves at most one load timeout pending.
     */
    private void scheduleTimeout(long timeout) {
        cancelLoadTimer();
        if (loadTimer == null) {
            loadTimer = new Timer();
        }
        loadTimer.schedule(new LoadTimeoutTask(this), timeout);
    }

    /**
     * 取消加载超时定时器，重试任务
     */
    final void cancelLoadTimer() {
        if (loadTimer != null) {
            loadTimer.cancel();
            loadTimer = null;
        }
    }

    /**
     * 验证码加载超时回调事件，重新加载验证码
     * 重试指定次数后仍失败则上报并通知回调
     */
    final void retryLoad() {
        SdkLog.logInfo("重新加载验证码" + loadCount.get());
        // loadCount starts at 1. With maxRetry 3, the first two timeouts read 1 and 2 and reload,
        // and the third reads 3 and fails, so the page loads three times in all.
        if (loadCount.getAndIncrement() < maxRetry) {
            //未超过重试次数
            refreshDialog();
            scheduleTimeout(timeoutMs);
        } else {

            WebLogManager.a().c(WebLogManager.Event.FN_WEB, WebLogManager.EventName.LOAD_ERR, "验证码已重试3次，加载失败");
            if (dismissOnFail) {
                dismiss();
            }
            // Reports the session with result -1 and an empty tag, which also cancels the
            // tracker's 60-second report timer.
            CaptchaTracker.getInstance().reset(-1, "");
            //加载指定次数未成功，通知回调
            if (callback != null) {
                // retryLoad runs on the Timer's own thread, so the failure callback is posted to
                // the main looper.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new NotifyFailedTask(this));
            }
        }
    }


    private void refreshDialog() {
        // After dismiss() the dialog is null, so a late timeout reloads nothing.
        if (dialog != null) {
            dialog.reload();
        }
    }

    /**
     * 取消dialog的倒计时
     */
    final void cancelDismissTimer() {
        SdkLog.logInfo("清空dialog延迟关闭任务");
        if (dismissTimer != null) {
            dismissTimer.cancel();
            dismissTimer = null;
        }
    }

    /**
     * 关闭验证码dialog
     */
    public void dismiss() {
        // Nulling the dialog makes a second dismiss a no-op for it; both timers are cancelled
        // either way.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        cancelLoadTimer();
        cancelDismissTimer();
    }

    /**
     * 展示验证码dialog
     *
     * @param context
     * @param config      验证码config，包括URL、重试次数、超时等参数
     * @param callback    验证结果回调
     */
    public void show(Context context, CaptchaConfig config, CaptchaCallback callback) {
        // Without a context or config nothing starts and the callback is never called.
        if (config == null || context == null) {
            SdkLog.logInfo("showCaptcha err, param or content is null");
            return;
        }
        this.callback = callback;

        final String uri = config.url;

        this.dismissOnFail = config.dismissOnFail;
        this.maxRetry = config.maxRetry;
        this.timeoutMs = config.timeoutMs;
        // Counts the first load as 1; the comparison in retryLoad depends on this starting value.
        loadCount = new AtomicInteger(1);
        loaded = false;
        // Clears any previous dialog and both timers before the new session starts. Its dismissal
        // reports later, so it is detached first: its onDismissed would cancel the new timers.
        if (dialog != null) {
            dialog.setListener(null);
        }
        dismiss();
        dialog = cachedDialog != null ? cachedDialog : new CaptchaDialog();
        dialog.setListener(dialogListener);
        SdkLog.logInfo("请求的url:" + uri);
        // Passes maxRetry times timeoutMs, e.g. 3 × 3000 = 9000 ms with the defaults.
        dialog.open(context, uri, maxRetry * timeoutMs);

        dialog.setCloseButtonVisible(config.cancelable);
        dialog.show();
        //设置超时定时器
        scheduleTimeout(timeoutMs);
        // Starts the tracker session: it takes the baseline angles and start time and arms its own
        // 60-second report timer.
        CaptchaTracker.getInstance().initCaptcha(config.captchaId);
    }


    /**
     * Each call builds a new listener bound to this manager, to hand to
     * CaptchaApiInvoker.setListener.
     */
    public CaptchaApiInvoker.DialogListener createListener() {
        return new CaptchaPageListener(this);
    }

}
