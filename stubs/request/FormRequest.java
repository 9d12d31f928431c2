/*
 * Stand-in for the form request of the obfuscated RxHttp build that CloudGameDataService calls: a url relative to
 * the base url, ordered fields and headers, built into an OkHttp request with a form-urlencoded body.
 */
package request;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;
import rxhttp.wrapper.param.Method;

public class FormRequest implements RequestParam, RequestHeaders {
    private final String url;
    private final Method method;
    protected final List<String[]> fields = new ArrayList<>();
    private Headers.Builder headersBuilder;

    public FormRequest(String url, Method method) {
        this.url = url;
        this.method = method;
    }

    @Override
    public void add(String key, Object value) {
        fields.add(new String[]{key, String.valueOf(value)});
    }

    @Override
    public Headers.Builder getHeadersBuilder() {
        return headersBuilder;
    }

    @Override
    public void setHeadersBuilder(Headers.Builder headersBuilder) {
        this.headersBuilder = headersBuilder;
    }

    protected RequestBody body() {
        FormBody.Builder form = new FormBody.Builder();
        for (String[] field : fields) {
            form.add(field[0], field[1]);
        }
        return form.build();
    }

    /** The OkHttp request: url resolved against baseUrl, the headers, and the body unless it is a GET. */
    public Request build(String baseUrl) {
        Request.Builder builder = new Request.Builder().url(HttpUrl.get(baseUrl).resolve(url));
        if (headersBuilder != null) {
            builder.headers(headersBuilder.build());
        }
        return builder.method(method.name(), method == Method.GET ? null : body()).build();
    }
}
