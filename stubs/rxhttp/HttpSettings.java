/*
 * Stand-in for the plug-in settings singleton of the obfuscated RxHttp build that CloudGameDataService calls
 * (instance, its okHttpClient, setOnParamAssembly = the hook that adds the common fields to every request).
 * It runs the requests: the hook, then OkHttp, then Gson on the body.
 * The base url (the library's default domain, not in the tree) is the setting -Dfenrirex.baseUrl.
 */
package rxhttp;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.function.Consumer;

import okhttp3.OkHttpClient;
import okhttp3.Response;
import request.FormRequest;
import request.RequestParam;

public final class HttpSettings {
    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:18080/";
    public static final HttpSettings instance = new HttpSettings();

    public OkHttpClient okHttpClient;
    private Consumer<RequestParam> onParamAssembly;

    public void setOnParamAssembly(Consumer<RequestParam> onParamAssembly) {
        this.onParamAssembly = onParamAssembly;
    }

    <T> T execute(FormRequest param, Type type) throws IOException {
        if (onParamAssembly != null) {
            onParamAssembly.accept(param);
        }
        String baseUrl = System.getProperty("fenrirex.baseUrl", DEFAULT_BASE_URL);
        try (Response response = okHttpClient.newCall(param.build(baseUrl)).execute()) {
            if (!response.isSuccessful()) {
                // Any failed status throws a plain IOException with the code and reason as text,
                // where RxHttp throws its own HttpStatusCodeException subclass.
                throw new IOException("HTTP " + response.code() + " " + response.message());
            }
            return new Gson().fromJson(response.body().string(), type);
        }
    }
}
