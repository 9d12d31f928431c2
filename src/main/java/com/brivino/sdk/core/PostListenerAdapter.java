/*
 * Adapts the base POST callbacks used by HttpPostTask to the caller's OnHttpRequestListener. It is
 * created by HttpDefaultManager.requestPost, receives results on the worker thread, and reposts
 * them to the main thread as PostSuccessDispatch or PostErrorDispatch.
 */
package com.brivino.sdk.core;

import com.brivino.sdk.core.http.bean.HttpResponse;
import com.brivino.sdk.core.http.listener.OnHttpBaseRequestListener;
import com.brivino.sdk.core.http.listener.OnHttpRequestListener;
import com.brivino.sdk.core.util.HandlerUtils;
import com.brivino.sdk.core.util.LogUtils;
import com.brivino.sdk.core.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;

public final class PostListenerAdapter implements OnHttpBaseRequestListener {
    public final OnHttpRequestListener listener;

    public PostListenerAdapter(OnHttpRequestListener listener) {
        this.listener = listener;
    }


    @Override
    public void onResponseSuccess(HttpResponse httpResponse) throws IOException {
        InputStream responseStream = httpResponse.getResponseStream();
        // Reading the body into a string happens on the worker thread; an IOException here
        // propagates out of onResponseSuccess instead of being dispatched.
        String responseMessage = StringUtils.streamToString(responseStream);

        LogUtils.i(HttpDefaultManager.TAG, "response = " + responseMessage);

        // 切换到主线程 回调
        HandlerUtils.runOnMainThread(new PostSuccessDispatch(this, responseMessage));
    }

    @Override
    public void onResponseError(int code, String errorMessage) {
        LogUtils.e(HttpDefaultManager.TAG, "code = " + code + ", errorMessage = " + errorMessage);

        HandlerUtils.runOnMainThread(new PostErrorDispatch(this, code, errorMessage));
    }
}
