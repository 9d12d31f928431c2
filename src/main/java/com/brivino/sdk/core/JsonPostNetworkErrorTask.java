/*
 * Runs on the main thread after JsonPostTask throws, and maps the exception to an onResponseError
 * call on the task's listener, which here is the caller's OnHttpRequestListener with no adapter in
 * between.
 */
package com.brivino.sdk.core;

import com.brivino.sdk.core.constant.CommonConstant;
import com.brivino.sdk.core.util.LogUtils;

import java.io.EOFException;
import java.io.IOException;
import java.net.ConnectException;
import java.net.ProtocolException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;

public final class JsonPostNetworkErrorTask implements Runnable {
    public final JsonPostTask task;
    public final Exception exception;

    public JsonPostNetworkErrorTask(JsonPostTask jsonPostTask, Exception exception) {
        this.task = jsonPostTask;
        this.exception = exception;
    }

    @Override
    public void run() {
        if (this.task.listener != null) {
            // Every IOException subtype, including the SSL and host lookup failures listed, takes
            // this branch, as does TimeoutException; other exceptions go to the else with their
            // raw message.
            if (exception instanceof UnknownHostException
                    || exception instanceof ConnectException
                    || exception instanceof TimeoutException
                    || exception instanceof ProtocolException
                    || exception instanceof IOException
                    || exception instanceof EOFException
                    || exception instanceof SSLException
                    || exception instanceof SSLHandshakeException
            ) {
                LogUtils.i(HttpDefaultManager.TAG, "请检测网络:" + exception.getMessage());
                // The text given to the listener here leaves out the exception message, which only
                // reaches the log line above.
                this.task.listener.onResponseError(CommonConstant.GTS_CODE_HTTP_STATUS_UNKNOWNHOST, "请检测网络");
            } else {
                this.task.listener.onResponseError(CommonConstant.GTS_CODE_HTTP_STATUS_OTHER, exception.getMessage());
            }

        }

    }
}
