/*
 * Tracks one pending A/B test variable lookup and gives its listener exactly one answer, on the
 * main thread. Whichever of reportFinish or handleResult runs first wins the finished flag, and
 * the other then does nothing. Both paths log the outcome with the time elapsed since the request
 * was built.
 */
package cn.m4399.analy;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import cn.m4399.analy.spi.OnABTestReceiveListener;

import java.util.concurrent.atomic.AtomicBoolean;

public final class AbTestRequest {
    public final String interfaceName;
    public final String varName;
    public final Object defaultValue;
    public final int timeout;
    public final OnABTestReceiveListener listener;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Flips once from false to true and is never reset, so a late result after the default was
     * delivered is dropped.
     */
    public final AtomicBoolean finished = new AtomicBoolean(false);
    /**
     * Monotonic start time, so the logged duration is not affected by wall-clock changes.
     */
    public final long startTime = SystemClock.elapsedRealtime();

    public AbTestRequest(String interfaceName, String varName, Object defaultValue, int timeout, OnABTestReceiveListener listener) {
        this.interfaceName = interfaceName;
        this.varName = varName;
        this.defaultValue = defaultValue;
        this.timeout = timeout;
        this.listener = listener;
    }

    private void notifyWithDefault() {
        this.listener.onResult(this.defaultValue);
    }

    /**
     * Delivers the default value instead of a real result, for example when none arrived in time,
     * and logs it with a null result.
     */
    public final void reportFinish() {
        if (this.finished.compareAndSet(false, true)) {
            this.mainHandler.post(this::notifyWithDefault);
            ABTestDebugLogger.logResult(this.interfaceName, this.varName, null, this.defaultValue, this.timeout, SystemClock.elapsedRealtime() - this.startTime);
        }
    }

    private void notifyListener(Object value) {
        this.listener.onResult(value);
    }

    public final void handleResult(CallbackResult callbackResult) {
        if (this.finished.compareAndSet(false, true)) {
            Object value = callbackResult.value;
            this.mainHandler.post(() -> {
                this.notifyListener(value);
            });
            // Only a real result is stored for the variable, together with the experiment taken
            // from the result info; the default path stores nothing.
            AbTestHelper.setAbTestValue(this.varName, value, callbackResult.info.experiment.experiment);
            ABTestDebugLogger.logResult(this.interfaceName, this.varName, value, this.defaultValue, this.timeout, SystemClock.elapsedRealtime() - this.startTime);
        }
    }
}
