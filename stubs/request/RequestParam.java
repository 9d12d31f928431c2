/*
 * Stand-in for the request parameter type of the obfuscated RxHttp build that CloudGameDataService calls: the
 * fields of a request, in the order they are added.
 */
package request;

public interface RequestParam {
    void add(String key, Object value);
}
