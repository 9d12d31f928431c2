package cn.m4399.analy;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import cn.m4399.analy.spi.OnABTestReceiveListener;

import java.util.concurrent.atomic.AtomicBoolean;

public final class AbTestRequest {
    public final String eventName;
    public final String eventKey;
    public final Object payload;
    public final int code;
    public final OnABTestReceiveListener listener;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final AtomicBoolean finished = new AtomicBoolean(false);
    public final long startTime = SystemClock.elapsedRealtime();

    public AbTestRequest(String eventName, String eventKey, Object payload, int code, OnABTestReceiveListener listener) {
        this.eventName = eventName;
        this.eventKey = eventKey;
        this.payload = payload;
        this.code = code;
        this.listener = listener;
    }

    private void notifyWithPayload() {
        this.listener.onResult(this.payload);
    }

    public final void reportFinish() {
        AppContext.isDebug();
        if (this.finished.compareAndSet(false, true)) {
            this.mainHandler.post(this::notifyWithPayload);
            ABTestDebugLogger.logResult(this.eventName, this.eventKey, null, this.payload, Integer.valueOf(this.code), SystemClock.elapsedRealtime() - this.startTime);
        }
    }

    private void notifyListener(Object obj) {
        this.listener.onResult(obj);
    }

    public final void handleResult(CallbackResult callbackResult) {
        if (this.finished.compareAndSet(false, true)) {
            Object obj = callbackResult.value;
            this.mainHandler.post(() -> {
                this.notifyListener(obj);
            });
            AbTestHelper.setAbTestValue(this.eventKey, obj, callbackResult.info.experiment.experiment);
            ABTestDebugLogger.logResult(this.eventName, this.eventKey, obj, this.payload, Integer.valueOf(this.code), SystemClock.elapsedRealtime() - this.startTime);
        }
    }
}
