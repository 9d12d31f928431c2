/*
 * Stand-in for the request header holder of the obfuscated RxHttp build that CloudGameDataService calls.
 */
package request;

import okhttp3.Headers;

public interface RequestHeaders {
    Headers.Builder getHeadersBuilder();

    void setHeadersBuilder(Headers.Builder headersBuilder);
}
