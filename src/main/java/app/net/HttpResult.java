/*
 * Plain record of one HTTP attempt: the requested and raw URL, ip, time, status code, body, error
 * and message. toString prints one field per line and shows an empty exception text when none is
 * set.
 */
package app.net;

public class HttpResult {

    public String requestUrl;
    public String rawUrl;
    public String ip;
    public long time;
    public int httpCode;
    public String data;
    public Throwable exception;
    public int errorType;
    public String msg;


    @Override
    public String toString() {
        return "httpCode:" + httpCode + "\n" +
                "time:" + this.time + "\n" +
                " data:" + data + "\n" +
                "exception:" + (exception == null ? "" : exception.getMessage()) + "\n" +
                "requestUrl:" + requestUrl + "\n" +
                "rawUrl:" + rawUrl + "\n" +
                "msg:" + msg;
    }
}
