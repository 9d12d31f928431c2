/*
 * Stand-in for the analytics SDK's servers (SDK config, SID, A/B data, debug sessions, event/profile and
 * media-log uploads): part of the one local stand-in server, not the real service. Uploads are decrypted with
 * this stand-in's own RSA key (data/analy_rsa_private.b64, whose public half is the SDK's RsaKeys) and kept in
 * memory by media id; config, A/B and OAID certificate answers come from data/analy_config.json,
 * data/analy_abtest.json and data/analy_oaid_cert.json.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AnalyticsRoutes {
    private static final Map<String, List<JsonObject>> RECEIVED = new ConcurrentHashMap<>();
    private static final Map<String, String> SIDS = new ConcurrentHashMap<>();
    private static final List<String> DEBUG_SESSIONS = new ArrayList<>();

    /** The status event uploads get; anything but 200 makes the SDK keep and retry them. */
    public static volatile int uploadStatus = 200;
    public static final AtomicInteger refusedUploads = new AtomicInteger();
    /** How long A/B answers wait, to let a test see the SDK's timeout. */
    public static volatile long abTestDelayMillis;

    private AnalyticsRoutes() {
    }

    static void register(HttpServer http) {
        http.createContext("/event/", AnalyticsRoutes::upload);
        http.createContext("/cg/sdk/mediaConfig", ex -> answer(ex, config(request(ex).get("media_id").getAsString())));
        http.createContext("/cg/sdk/getSid", ex -> {
            String distinctId = request(ex).get("$distinct_id").getAsString();
            String sid = "sid-" + UUID.randomUUID();
            SIDS.put(distinctId, sid);
            JsonObject data = new JsonObject();
            data.addProperty("sid", sid);
            answer(ex, data);
        });
        http.createContext("/cg/sdk/abtestInfoV2", ex -> {
            request(ex);
            try {
                Thread.sleep(abTestDelayMillis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            JsonObject data = read("analy_abtest.json");
            JsonArray keep = new JsonArray();
            data.getAsJsonArray("abtestInfo").forEach(e -> keep.add(e.getAsJsonObject().get("exp")));
            data.add("updateMemory", keep);
            answer(ex, data);
        });
        http.createContext("/cg/sdk/oaidCert", ex -> {
            request(ex);
            answer(ex, read("analy_oaid_cert.json"));
        });
        http.createContext("/cg/sdk/debugSession", ex -> {
            synchronized (DEBUG_SESSIONS) {
                DEBUG_SESSIONS.add(request(ex).get("session").getAsString());
            }
            answer(ex, null);
        });
    }

    /** The events and profiles uploaded for a media id ("media-YOUR_APP_ID" holds crash and error reports), decoded. */
    public static List<JsonObject> received(String mediaId) {
        return RECEIVED.computeIfAbsent(mediaId, k -> new ArrayList<>());
    }

    public static String sidOf(String distinctId) {
        return SIDS.get(distinctId);
    }

    public static List<String> debugSessions() {
        synchronized (DEBUG_SESSIONS) {
            return new ArrayList<>(DEBUG_SESSIONS);
        }
    }

    private static void upload(HttpExchange ex) throws IOException {
        byte[] body = StandInServer.body(ex);
        if (uploadStatus != 200) {
            refusedUploads.incrementAndGet();
            StandInServer.send(ex, uploadStatus, "text/plain", "refused");
            return;
        }
        Map<String, String> form = StandInServer.params(ex, body);
        byte[] data = decrypt(form.get("encrypt_key"), form.get("data_list"));
        if ("1".equals(form.get("gzip"))) {
            data = new GZIPInputStream(new ByteArrayInputStream(data)).readAllBytes();
        }
        List<JsonObject> records = received(ex.getRequestURI().getPath().substring("/event/".length()));
        synchronized (records) {
            JsonParser.parseString(new String(data, StandardCharsets.UTF_8)).getAsJsonArray()
                    .forEach(e -> records.add(e.getAsJsonObject()));
        }
        StandInServer.send(ex, 200, "text/plain", "ok");
    }

    /**
     * The JSON body of an SDK request: with header "sign" it must be the MD5 of the body as sent, with header
     * "encrypt_key" the body is encrypted as uploads are.
     */
    static JsonObject request(HttpExchange ex) throws IOException {
        byte[] body = StandInServer.body(ex);
        String sign = ex.getRequestHeaders().getFirst("sign");
        if (sign != null && !sign.equals(md5(body))) {
            throw new IOException("bad sign");
        }
        String key = ex.getRequestHeaders().getFirst("encrypt_key");
        if (key != null) {
            body = decrypt(key, new String(body, StandardCharsets.UTF_8));
        }
        return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Answers {code: 1, message, data}. */
    static void answer(HttpExchange ex, JsonElement data) throws IOException {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 1);
        reply.addProperty("message", "ok");
        if (data != null) {
            reply.add("data", data);
        }
        StandInServer.send(ex, 200, "application/json", reply.toString());
    }

    private static JsonObject config(String mediaId) throws IOException {
        JsonObject all = read("analy_config.json");
        JsonObject config = all.getAsJsonObject("default").deepCopy();
        if (all.has(mediaId)) {
            all.getAsJsonObject(mediaId).entrySet().forEach(e -> config.add(e.getKey(), e.getValue()));
        }
        return config;
    }

    static JsonObject read(String name) throws IOException {
        try (InputStream in = AnalyticsRoutes.class.getResourceAsStream("/server/data/" + name)) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** RSA-unwraps the session key, then AES/CBC-decrypts the Base64 text with it as key and IV. */
    private static byte[] decrypt(String encryptedKey, String text) throws IOException {
        try {
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, privateKey());
            byte[] key = rsa.doFinal(Base64.getDecoder().decode(encryptedKey));
            Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
            aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
            return aes.doFinal(Base64.getDecoder().decode(text));
        } catch (Exception e) {
            throw new IOException("cannot decrypt", e);
        }
    }

    private static PrivateKey privateKey() throws Exception {
        try (InputStream in = AnalyticsRoutes.class.getResourceAsStream("/server/data/analy_rsa_private.b64")) {
            byte[] der = Base64.getMimeDecoder().decode(in.readAllBytes());
            return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
        }
    }

    static String md5(byte[] bytes) throws IOException {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IOException(e);
        }
    }
}
