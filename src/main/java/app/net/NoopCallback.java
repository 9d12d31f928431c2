/*
 * ResponseCallback that ignores every response it receives.
 */
package app.net;

class NoopCallback implements ResponseCallback {
    NoopCallback(HostManager pipeline) {
    }

    @Override
    public void onResponse(int errorType, String msg, HttpResult result) {
    }
}
