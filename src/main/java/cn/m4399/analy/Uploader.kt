/*
 * Posts a data body to the URL chosen by the getter through the HTTP dispatcher queue. On any
 * non-200 response it marks that URL failed and schedules another attempt on the worker thread.
 * Once the configured retry count is reached it reports false.
 */
package cn.m4399.analy

/**
 * 上传工作。
 */
class Uploader(@JvmField val uploadUrlGetter: UploadUrlGetter) {

    fun upload(requestContent: DataBody, i: Int, callback: UploadCallback?) {
        val url = uploadUrlGetter.currentUrl()
        val responseCallback = ResponseCallback { response ->
            if (response.status.code == 200) {
                callback?.onResult(true)
            } else {
                uploadUrlGetter.markFailed(url)
                // 尝试重新上传，间隔随重试次数递增
                val maxRetries = AppContext.config.networkRetryCount
                // The delay is i*2000+1000 ms, so when i is 0, 1 or 2 the next try waits 1000,
                // 3000 or 5000 ms. Each retry calls currentUrl again after markFailed.
                if (i < maxRetries) {
                    WorkHandler.worker.postDelayed(
                        { upload(requestContent, i + 1, callback) },
                        i * 2000L + 1000L
                    )
                } else {
                    callback?.onResult(false)
                }
            }
        }
        val request = HttpRequest(HttpMethod.POST, url)
        request.body = requestContent
        val task = HttpRequestTask(request, HttpContentFactory, CallbackForwarder(HttpDispatcher, responseCallback))
        HttpDispatcher.queue.add(task)
        HttpDispatcher.dispatch()
    }

    companion object {
        @JvmStatic
        fun isLowConcurrency(): Boolean {
            return HttpDispatcher.runningCount.get() < 8
        }
    }

}
