/*
 * Finishes a rerouted attempt for a RetryCallback. A success (errorType 1) delivers the new
 * result; otherwise the caller gets the new errorType and message together with the earlier
 * failing result.
 */
package app.net;

class ForwardCallback implements ResponseCallback {
    final RetryCallback retry;
    final HttpResult response;

    ForwardCallback(RetryCallback retry, HttpResult response) {
        this.retry = retry;
        this.response = response;
    }

    @Override
    public void onResponse(int errorType, String msg, HttpResult result) {
        if (errorType == 1) {
            retry.pipeline.notifyCallback(retry.callback, errorType, msg, result);
        } else {
            retry.pipeline.notifyCallback(retry.callback, errorType, msg, response);
        }
    }
}
