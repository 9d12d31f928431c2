package app.net;

class NoopCallback implements ResponseCallback {
    NoopCallback(RequestRouter pipeline) {
    }

    @Override
    public void onResponse(int errorType, String msg, HttpResult result) {
    }
}
