package cn.m4399.analy

import java.net.URL

class SidRequest : AnalyticsHttpClient() {
    /**
     * 发起请求获取 SID
     *
     * @param callback 结果回调
     */
    fun requestSid(body: SidRequestBody, callback: ConfigCallback) {
        // createParser builds a new SidResponseParser on every invocation, so no parser instance
        // is shared.
        post(
            URL(ServerEnvironment.RELEASE.sdk() + "/cg/sdk/getSid"), body,
            { createParser() },
            callback)
    }

    companion object {
        /**
         * HTTP 请求结果解析工厂方法
         */
        private fun createParser(): SidResponseParser = SidResponseParser()
    }
}
