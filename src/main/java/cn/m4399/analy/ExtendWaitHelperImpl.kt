/*
 * Adapts a DeferredRunner to the extend wait helper. Runnables passed to wait are posted to it,
 * complete flushes them and fail cancels them.
 */
package cn.m4399.analy

import cn.m4399.analy.extend.AnalyticsExtendWaitHelper

class ExtendWaitHelperImpl : AnalyticsExtendWaitHelper {

    private val waiter = DeferredRunner()

    override fun isCompleted(): Boolean {
        // state 2 means completed
        return waiter.state == 2
    }

    override fun complete() {
        waiter.flush()
    }

    override fun fail() {
        waiter.cancel()
    }

    override fun wait(runnable: Runnable) {
        waiter.post(runnable)
    }
}
