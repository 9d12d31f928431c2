/*
 * Receives the outcome of a request; HttpRequester passes 1 as the code on success and -1 on
 * failure.
 */
package app.net;

public interface ResponseCallback {
    void onResponse(int errorCode, String msg, HttpResult result);
}
