/*
 * Stand-in for the multipart request call of the obfuscated RxHttp build that CloudGameDataService calls:
 * a form request call that also takes files (addFile(String, File)).
 */
package rxhttp;

import java.io.File;

import request.MultipartRequest;

public class MultipartRequestCall extends FormRequestCall {
    public MultipartRequestCall(MultipartRequest request) {
        super(request);
    }

    public MultipartRequestCall addFile(String key, File file) {
        ((MultipartRequest) request).addFile(key, file);
        return this;
    }
}
