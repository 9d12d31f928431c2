/*
 * Contract for running one request against a URL and reporting the outcome through the callback.
 */
package app.net;

public interface Requester {
    void send(String url, HttpRequestOptions config, ResponseCallback callback);
}
