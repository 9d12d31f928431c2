/*
 * Declares the JSON POST contract: a request object convertible to JSON goes to a URL, and the
 * result, a RESP made by ResponseBodyFactory, reaches AnalyticsExtendCallback together with any
 * exception, since post itself returns nothing.
 */
package cn.m4399.analy.extend

import cn.m4399.analy.extend.json.AnalyticsExtendFromJsonObject
import cn.m4399.analy.extend.json.AnalyticsExtendToJsonObject

import java.net.URL

interface AnalyticsExtendHttpClient {
    /**
     * 响应对象实例工厂
     */
    fun interface ResponseBodyFactory<RESP : AnalyticsExtendFromJsonObject> {
        fun newInstance(): RESP
    }

    fun <REQ : AnalyticsExtendToJsonObject, RESP : AnalyticsExtendFromJsonObject> post(
        url: URL,
        requestBody: REQ,
        responseBodyFactory: ResponseBodyFactory<RESP>,
        callback: AnalyticsExtendCallback<RESP>
    )
}
