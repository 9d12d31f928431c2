/*
 * Runs on the main thread after HttpPostTask throws, and reports the failure to the task's base
 * listener, choosing between two CommonConstant codes by exception type.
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

public final class PostNetworkErrorTask implements Runnable {
    public final HttpPostTask task;
    public final Exception exception;

    public PostNetworkErrorTask(HttpPostTask task, Exception exception) {
        this.task = task;
        this.exception = exception;
    }

    @Override
    public void run() {
        if (this.task.listener != null) {
            // Because IOException is listed, any of its subclasses, including the SSL and host
            // lookup types, lands here, and TimeoutException does too; runtime exceptions such as
            // a ClassCastException from a header cast go to the else.
            if (exception instanceof UnknownHostException
                    || exception instanceof ConnectException
                    || exception instanceof TimeoutException
                    || exception instanceof ProtocolException
                    || exception instanceof IOException
                    || exception instanceof EOFException
                    || exception instanceof SSLException
                    || exception instanceof SSLHandshakeException
            ) {
                LogUtils.i(HttpDefaultManager.TAG, "网络连接异常:" + exception.getMessage());
                // The exception message is added both to the log line and to the text passed to
                // the listener.
                task.listener.onResponseError(CommonConstant.GTS_CODE_HTTP_STATUS_UNKNOWNHOST, "请检测网络: " + exception.getMessage());
            } else {
                this.task.listener.onResponseError(CommonConstant.GTS_CODE_HTTP_STATUS_OTHER, exception.getMessage());
            }

        }

    }
}
