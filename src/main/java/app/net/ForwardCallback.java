package app.net;

class ForwardCallback implements ResponseCallback {
    final RetryCallback retry;
    final Response response;

    ForwardCallback(RetryCallback cb, Response response) {
        this.retry = cb;
        this.response = response;
    }

    @Override
    public void onResponse(int errorType, String msg, Response result) {
        if (errorType == 1) {
            retry.pipeline.notifyCallback(retry.callback, errorType, msg, result);
        } else {
            retry.pipeline.notifyCallback(retry.callback, errorType, msg, response);
        }
    }
}
