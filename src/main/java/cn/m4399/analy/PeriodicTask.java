/*
 * Runs the owning timer's request, then reschedules itself on the worker after the timer's
 * interval for as long as the timer's running flag stays true.
 */
package cn.m4399.analy;

public final class PeriodicTask implements Runnable {
    public final FlushTimer owner;

    public PeriodicTask(FlushTimer flushTimer) {
        this.owner = flushTimer;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Globals.manager.runSafely(this.owner.request);
        // Clearing running stops the loop after the current run.
        if (this.owner.running.get()) {
            WorkHandler.worker.postDelayed(this, this.owner.interval);
        }
    }
}
