package app.net;

public interface Requester {
    void send(String url, RequestConfig config, ResponseCallback callback);
}
