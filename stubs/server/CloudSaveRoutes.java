/*
 * Stand-in for the cloud-save ("outersave") server that com.talmevik.fenrirex calls: checks each request's sign
 * against the app key from data/cloudsave_apps.properties, keeps uploaded fields and files in memory per app,
 * uid, role and save id, lists them, deletes them, and serves the kept files. Not the real server.
 */
package server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.MultipartReader;
import okhttp3.ResponseBody;
import okio.ByteString;

/**
 * Serves the outersave routes from one instance whose maps live only in memory, so every save is
 * gone when the server stops; each request runs inside a lock on that instance, so requests are
 * handled one at a time. A request passes only if its sign param equals the hex MD5 of App-Id, the
 * app's key, Api-Timestamp and Api-Version joined in that order. Multipart parts with a filename
 * are kept as files and the others become params. Upload draws save ids from a counter that starts
 * at the clock, and delete removes nothing unless save_id is non-empty.
 */
final class CloudSaveRoutes {
    private static final Pattern NAME = Pattern.compile("(?:^|;\\s*)name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");
    private static final String[] FILTER_KEYS = {"uid", "role_id", "save_id", "state"};
    private static final Gson GSON = new Gson();
    private static final AtomicLong SAVE_IDS = new AtomicLong(System.currentTimeMillis());
    private final Properties apps = new Properties();
    /** appId -> save_id -> the record as the get route lists it. */
    private final Map<String, Map<String, Map<String, Object>>> saves = new HashMap<>();
    /** "save_id/part name" -> the uploaded file. */
    private final Map<String, byte[]> uploaded = new HashMap<>();

    private CloudSaveRoutes() {
    }

    static void register(HttpServer http) throws IOException {
        CloudSaveRoutes routes = new CloudSaveRoutes();
        try (InputStream in = CloudSaveRoutes.class.getResourceAsStream("/server/data/cloudsave_apps.properties")) {
            routes.apps.load(in);
        }
        http.createContext("/outersave/", ex -> {
            synchronized (routes) {
                routes.handle(ex);
            }
        });
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/outersave/file/")) {
            byte[] file = uploaded.get(path.substring("/outersave/file/".length()));
            ex.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(file == null ? new byte[0] : file);
            }
            return;
        }
        byte[] body = StandInServer.body(ex);
        Map<String, String> params = StandInServer.params(ex, body);
        Map<String, byte[]> files = new LinkedHashMap<>();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            readMultipart(type, body, params, files);
        }
        String appId = ex.getRequestHeaders().getFirst("App-Id");
        String appKey = appId == null ? null : apps.getProperty(appId);
        String expected = ByteString.encodeUtf8(appId + appKey + ex.getRequestHeaders().getFirst("Api-Timestamp")
                + ex.getRequestHeaders().getFirst("Api-Version")).md5().hex();
        if (appKey == null || !expected.equals(params.get("sign"))) {
            reply(ex, 401, "sign check failed", null);
            return;
        }
        Map<String, Map<String, Object>> appSaves = saves.computeIfAbsent(appId, k -> new LinkedHashMap<>());
        switch (path) {
            case "/outersave/operate/get":
                List<Map<String, Object>> found = new ArrayList<>();
                for (Map<String, Object> record : appSaves.values()) {
                    if (matches(record, params)) {
                        found.add(record);
                    }
                }
                reply(ex, 0, "", found);
                break;
            case "/outersave/operate/delete/":
                boolean removed = false;
                for (Iterator<Map<String, Object>> it = appSaves.values().iterator(); it.hasNext(); ) {
                    Map<String, Object> record = it.next();
                    if (!params.getOrDefault("save_id", "").isEmpty() && matches(record, params)) {
                        it.remove();
                        uploaded.remove(record.get("save_id") + "/archive_file");
                        uploaded.remove(record.get("save_id") + "/cover_file");
                        removed = true;
                    }
                }
                reply(ex, removed ? 0 : 404, removed ? "" : "save not found", null);
                break;
            case "/outersave/operate/upload/":
                reply(ex, 0, "", upload(ex, params, files, appSaves));
                break;
            default:
                reply(ex, 404, "no such route: " + path, null);
        }
    }

    private Map<String, Object> upload(HttpExchange ex, Map<String, String> params, Map<String, byte[]> files,
                                       Map<String, Map<String, Object>> appSaves) {
        String saveId = String.valueOf(SAVE_IDS.incrementAndGet());
        String fileBase = "http://" + ex.getRequestHeaders().getFirst("Host") + "/outersave/file/" + saveId + "/";
        String now = String.valueOf(System.currentTimeMillis() / 1000);
        Map<String, Object> record = new LinkedHashMap<>();
        for (String key : new String[]{"uid", "role_id", "custom_data", "namespace", "description", "state"}) {
            record.put(key, params.getOrDefault(key, ""));
        }
        record.put("save_id", saveId);
        record.put("name", params.getOrDefault("custom_name", ""));
        byte[] archive = files.get("archive_file");
        record.put("file_url", archive == null ? "" : fileBase + "archive_file");
        record.put("file_size", archive == null ? "0" : String.valueOf(archive.length));
        record.put("cover_url", files.containsKey("cover_file") ? fileBase + "cover_file" : "");
        record.put("update_time", now);
        record.put("create_time", now);
        files.forEach((name, bytes) -> uploaded.put(saveId + "/" + name, bytes));
        appSaves.put(saveId, record);
        return record;
    }

    private static boolean matches(Map<String, Object> record, Map<String, String> params) {
        for (String key : FILTER_KEYS) {
            String wanted = params.getOrDefault(key, "");
            if (!wanted.isEmpty() && !wanted.equals(record.get(key))) {
                return false;
            }
        }
        return true;
    }

    private static void readMultipart(String type, byte[] body, Map<String, String> params, Map<String, byte[]> files)
            throws IOException {
        try (MultipartReader reader = new MultipartReader(ResponseBody.create(body, MediaType.get(type)))) {
            for (MultipartReader.Part part; (part = reader.nextPart()) != null; ) {
                String disposition = part.headers().get("Content-Disposition");
                Matcher name = NAME.matcher(disposition == null ? "" : disposition);
                if (!name.find()) {
                    continue;
                }
                if (FILENAME.matcher(disposition).find()) {
                    files.put(name.group(1), part.body().readByteArray());
                } else {
                    params.put(name.group(1), part.body().readUtf8());
                }
            }
        }
    }

    private static void reply(HttpExchange ex, int errCode, String errMsg, Object data) throws IOException {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("errCode", errCode);
        json.put("errMsg", errMsg);
        json.put("data", data);
        StandInServer.send(ex, 200, "application/json", GSON.toJson(json));
    }
}
