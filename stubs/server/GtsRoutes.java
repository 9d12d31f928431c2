/*
 * Stand-in for the Gts API server and its two web pages (notice board, customer support): routes of
 * StandInServer, working from data/gts.json. Tokens come from a signed /skinny/init; gift codes are
 * redeemed once each. The activation-code routes are a licence gate: no device is ever activated and
 * every code is refused. Not a real server.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds its issued tokens and used gift codes in memory, so both reset when the server stops.
 * Every API route except /skinny/init goes through api, which checks gameId against the games in
 * gts.json and then checks the accessToken header against the issued tokens. A gift code therefore
 * works once per server run. initData lays a game's entries over a deep copy of the shared init
 * config, but only for sections that config already has. The support login passes only when token
 * equals the MD5 of uid, channel and that channel's secret.
 */
final class GtsRoutes {
    private static final JsonObject DATA = JsonParser.parseReader(new InputStreamReader(
            resource("gts.json"), StandardCharsets.UTF_8)).getAsJsonObject();

    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final Set<String> usedGiftCodes = ConcurrentHashMap.newKeySet();

    static void register(HttpServer http) {
        GtsRoutes routes = new GtsRoutes();
        http.createContext("/skinny/init", routes::token);
        http.createContext("/init/info", ex -> routes.api(ex, p -> reply(1000, "", initData(game(p)))));
        http.createContext("/platform/activationCode/switch", ex -> routes.api(ex, p -> reply(114, "设备未激活", null)));
        http.createContext("/platform/activationCode/used", ex -> routes.api(ex, p -> reply(2001, "激活码无效", null)));
        http.createContext("/platform/giftCode/used", ex -> routes.api(ex, routes::useGiftCode));
        http.createContext("/notice/ids", ex -> routes.api(ex, p -> {
            JsonArray ids = new JsonArray();
            for (JsonElement notice : DATA.getAsJsonArray("notices")) {
                ids.add(notice.getAsJsonObject().get("id"));
            }
            JsonObject data = new JsonObject();
            data.add("list", ids);
            return reply(1000, "", data);
        }));
        http.createContext("/notice-static/index.html", ex -> StandInServer.send(ex, 200, "text/html",
                text("gts-notice.html").replace("/*NOTICES*/[]", DATA.get("notices").toString())));
        http.createContext("/n/hykb/fkzx/index.php", ex -> StandInServer.send(ex, 200, "text/html", text("gts-support.html")));
        http.createContext("/support/auth", GtsRoutes::supportAuth);
    }

    private interface Handler {
        String handle(Map<String, String> params);
    }

    /** Signed token request: sign = md5(gameId + time + key). */
    private void token(HttpExchange ex) throws IOException {
        Map<String, String> p = StandInServer.params(ex, StandInServer.body(ex));
        JsonObject game = game(p);
        String reply;
        if (game == null) {
            reply = reply(1001, "游戏不存在", null);
        } else if (!md5(p.get("gameId") + p.get("time") + game.get("key").getAsString()).equals(p.get("sign"))) {
            reply = reply(1005, "签名错误", null);
        } else {
            String token = UUID.randomUUID().toString();
            tokens.add(token);
            JsonObject data = new JsonObject();
            data.addProperty("accessToken", token);
            reply = reply(1000, "", data);
        }
        StandInServer.send(ex, 200, "application/json", reply);
    }

    /** Every other API route needs a known game and a token from /skinny/init. */
    private void api(HttpExchange ex, Handler handler) throws IOException {
        Map<String, String> p = StandInServer.params(ex, StandInServer.body(ex));
        String reply;
        if (game(p) == null) {
            reply = reply(1001, "游戏不存在", null);
        } else if (!tokens.contains(String.valueOf(ex.getRequestHeaders().getFirst("accessToken")))) {
            reply = reply(1002, "token无效", null);
        } else {
            reply = handler.handle(p);
        }
        StandInServer.send(ex, 200, "application/json", reply);
    }

    private String useGiftCode(Map<String, String> p) {
        String code = p.get("code");
        JsonObject codes = DATA.getAsJsonObject("giftCodes");
        if (code == null || !codes.has(code)) {
            return reply(2002, "礼包码不存在", null);
        }
        if (!usedGiftCodes.add(code)) {
            return reply(2003, "礼包码已被使用", null);
        }
        JsonObject data = new JsonObject();
        data.addProperty("giftbagName", codes.get(code).getAsString());
        return reply(1000, "", data);
    }

    private static void supportAuth(HttpExchange ex) throws IOException {
        Map<String, String> p = StandInServer.params(ex, StandInServer.body(ex));
        JsonElement secret = DATA.getAsJsonObject("supportSecrets").get(String.valueOf(p.get("channel")));
        boolean ok = secret != null && md5(p.get("uid") + p.get("channel") + secret.getAsString()).equals(p.get("token"));
        StandInServer.send(ex, ok ? 200 : 403, "text/plain", ok ? "已登录" : "登录校验失败");
    }

    private static JsonObject game(Map<String, String> p) {
        JsonElement game = DATA.getAsJsonObject("games").get(String.valueOf(p.get("gameId")));
        return game == null ? null : game.getAsJsonObject();
    }

    /** The shared init config, with the game's own sections laid over it. */
    private static JsonObject initData(JsonObject game) {
        JsonObject init = DATA.getAsJsonObject("init").deepCopy();
        for (Map.Entry<String, JsonElement> section : game.entrySet()) {
            if (init.has(section.getKey())) {
                for (Map.Entry<String, JsonElement> entry : section.getValue().getAsJsonObject().entrySet()) {
                    init.getAsJsonObject(section.getKey()).add(entry.getKey(), entry.getValue());
                }
            }
        }
        return init;
    }

    private static String reply(int code, String msg, JsonObject data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        if (data != null) {
            reply.add("data", data);
        }
        return reply.toString();
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static InputStream resource(String name) {
        return GtsRoutes.class.getResourceAsStream("/server/data/" + name);
    }

    private static String text(String name) throws IOException {
        try (InputStream in = resource(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
