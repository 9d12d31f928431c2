/*
 * Stand-in for the multipart request call of the obfuscated RxHttp build that CloudGameDataService calls:
 * a form request call that also takes files (a(String, File)).
 */
package rxhttp;

import java.io.File;

import request.MultipartRequest;

public class l extends m {
    public l(MultipartRequest d) {
        super(d);
    }

    public l a(String key, File file) {
        ((MultipartRequest) d).addFile(key, file);
        return this;
    }
}
