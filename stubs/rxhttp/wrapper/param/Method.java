/*
 * Stand-in for the HTTP method enum of the obfuscated RxHttp build that CloudGameDataService calls (the library is
 * not served by any reachable registry). Part of the small replacement on OkHttp, Gson and RxJava 3.
 */
package rxhttp.wrapper.param;

/**
 * Only GET and POST; RxHttp's Method also has HEAD, PUT, PATCH and DELETE.
 */
public enum Method {
    GET, POST
}
