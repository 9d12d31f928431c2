/*
 * Stand-in for the multipart request of the obfuscated RxHttp build that CloudGameDataService calls: the fields of
 * a form request and file parts, sent as multipart/form-data.
 */
package request;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import rxhttp.wrapper.param.Method;

public class MultipartRequest extends FormRequest {
    private static final MediaType OCTET_STREAM = MediaType.get("application/octet-stream");
    private final List<Object[]> files = new ArrayList<>();

    public MultipartRequest(String url, Method method) {
        super(url, method);
    }

    public void addFile(String key, File file) {
        files.add(new Object[]{key, file});
    }

    @Override
    protected RequestBody body() {
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (String[] field : fields) {
            multipart.addFormDataPart(field[0], field[1]);
        }
        for (Object[] part : files) {
            File file = (File) part[1];
            multipart.addFormDataPart((String) part[0], file.getName(), RequestBody.create(file, OCTET_STREAM));
        }
        return multipart.build();
    }
}
