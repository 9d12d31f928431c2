package cn.m4399.analy

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message

/**
 * 工作线程对应的 Handler。
 */
class WorkHandler(looper: Looper) : Handler(looper) {
    /**
     * Messages run inside Globals.manager.runSafely, on the looper thread and before dispatch
     * returns, so an exception from a callback is caught and reported instead of ending the worker
     * thread.
     */
    override fun dispatchMessage(msg: Message) {
        Globals.manager.runSafely { super@WorkHandler.dispatchMessage(msg) }
    }

    fun runOnWorker(runnable: Runnable) {
        // On the looper thread the runnable runs at once instead of being queued.
        if (Thread.currentThread() === looper.thread) {
            runnable.run()
        } else {
            post(runnable)
        }
    }

    companion object {
        @JvmField
        val worker: WorkHandler = HandlerThread("AnalyWorkThread").let {
            it.start()
            WorkHandler(it.looper)
        }
    }

}
