/*
 * Stand-in for the servers this plug-in talks to (Gts API, analytics API, cloud-save API) and for a captcha
 * page (data/captcha.html): ONE small local HTTP server on the JDK's com.sun.net.httpserver, doing the work
 * from its own data. Not a real server.
 * Started by README's start command (port from -Dstandin.port, default 18080) and in-process by tests (port 0).
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Binds only to loopback and registers each route group, each with its own state, on one server.
 * The static helpers do the shared work: body reads the whole request, params merges the query
 * with a url-encoded body, so a form key replaces a query key of the same name, and send replies
 * in UTF-8 with an exact length.
 */
public final class StandInServer {
    private final HttpServer http;

    private StandInServer(HttpServer http) {
        this.http = http;
    }

    /** Starts on 127.0.0.1 at the given port (0 = any free one), with every route group. */
    public static StandInServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        CloudSaveRoutes.register(http);
        GtsRoutes.register(http);
        AnalyticsRoutes.register(http);
        http.createContext("/captcha.html", ex -> {
            try (InputStream in = StandInServer.class.getResourceAsStream("/server/data/captcha.html")) {
                send(ex, 200, "text/html", new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        });
        http.start();
        return new StandInServer(http);
    }

    public HttpServer http() {
        return http;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = start(Integer.getInteger("standin.port", 18080));
        System.out.println("stand-in server on " + server.baseUrl());
    }

    // ---- helpers for the route groups ----

    public static byte[] body(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** Query string and url-encoded form body, merged. */
    public static Map<String, String> params(HttpExchange ex, byte[] body) {
        Map<String, String> map = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), map);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), map);
        }
        return map;
    }

    public static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    public static void send(HttpExchange ex, int status, String contentType, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", contentType + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
