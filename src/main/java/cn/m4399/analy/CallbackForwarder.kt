/*
 * Passes each HTTP response to the wrapped callback first, then calls scheduleNext on the
 * dispatcher whatever the outcome.
 */
package cn.m4399.analy

class CallbackForwarder(val finisher: HttpDispatcher, val callback: ResponseCallback) : ResponseCallback {

    override fun onResponse(response: HttpResponse) {
        callback.onResponse(response)
        // 无论成功还是失败，均调度日志事件
        finisher.scheduleNext()
    }
}
