/*
 * Carries a successful response's unread body stream and its declared length from
 * parseBaseResponse to an OnHttpBaseRequestListener.
 */
package com.brivino.sdk.core.http.bean;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class HttpResponse {

    /**
     * 内容长度
     */
    private int contentLength;
    /**
     * 返回内容
     */
    private InputStream responseStream;
    /**
     * 响应头
     */
    private Map<String, List<String>> headerMap;


    /**
     * Holds the stream without buffering it, so it can be read only once by whoever gets this
     * object.
     */
    public HttpResponse(InputStream responseStream, int contentLength) {
        this.responseStream = responseStream;
        this.contentLength = contentLength;
    }

    public int getContentLength() {
        return contentLength;
    }

    public InputStream getResponseStream() {
        return responseStream;
    }
}
