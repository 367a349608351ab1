package com.zaltator.ets.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The framework's server on www.learning-platform.example: the app update check with its releases
 * (seed ../data/app_releases.json; the APK under static/app/), and the action-log batches; it also
 * routes the answer-sheet scan (ScanHandler). Answers
 * in the framework's envelope {errorCode (0 = ok), errorInfo, result}.
 */
final class FrameworkHandler {

    static final String HOST = "www.learning-platform.example";

    private final File staticDir;
    /** Per app type, its releases: versionNo, updateType (1 = forced), versionUpdateDesc, apk. */
    private final JsonObject releases;
    /** Each action-log batch received (the LogInfo JSON the app sent). */
    private final List<JsonObject> logBatches = new ArrayList<>();

    private FrameworkHandler(File staticDir) throws IOException {
        this.staticDir = staticDir;
        this.releases = Json.read(new File(staticDir.getParentFile(), "app_releases.json")).getAsJsonObject();
    }

    /** Routes this handler's paths on the router. */
    static void register(StubServer.Router router, Store store, File staticDir) {
        try {
            new ScanHandler(store, staticDir.getParentFile()).routeIn(router);
            FrameworkHandler h = new FrameworkHandler(staticDir);
            router.route(HOST, "/container/app/checkUpdateByInfo", h::checkUpdate);
            router.route(HOST, "/container/app/release", h::release);
            router.route(HOST, "/log/", h::log);
        } catch (IOException e) {
            throw new IllegalStateException("framework seed: " + e, e);
        }
    }

    /**
     * appType, version: the newest release above the version, forced when any release above it is
     * forced; no appVersionInfo when the version is the newest.
     */
    void checkUpdate(HttpExchange ex) throws IOException {
        Map<String, String> p = Http.params(ex);
        JsonObject result = new JsonObject();
        JsonObject info = decide(Json.arr(releases, p.getOrDefault("appType", "")), p.getOrDefault("version", ""));
        if (info != null) {
            result.add("appVersionInfo", info);
        }
        ok(ex, result);
    }

    private synchronized JsonObject decide(JsonArray list, String version) throws IOException {
        JsonObject newest = null;
        boolean forced = false;
        for (JsonElement e : list) {
            JsonObject r = e.getAsJsonObject();
            if (compare(Json.str(r, "versionNo", ""), version) <= 0) {
                continue;
            }
            forced |= Json.num(r, "updateType", 0) == 1;
            if (newest == null || compare(Json.str(r, "versionNo"), Json.str(newest, "versionNo")) > 0) {
                newest = r;
            }
        }
        if (newest == null) {
            return null;
        }
        String apk = Json.str(newest, "apk", "app/ets.apk");
        JsonObject info = new JsonObject();
        info.addProperty("versionNo", Json.str(newest, "versionNo"));
        info.addProperty("versionUpdateDesc", Json.str(newest, "versionUpdateDesc", ""));
        info.addProperty("versionDownUrl", "http://static.example/" + apk);
        info.addProperty("secretKey", md5(Files.readAllBytes(new File(staticDir, apk).toPath())));
        JsonObject updateInfo = new JsonObject();
        updateInfo.addProperty("updateType", forced ? 1 : 0);
        info.add("versionUpdateInfo", updateInfo);
        return info;
    }

    /** Dotted versions compared number by number ("1.10" > "1.9"; a missing part is 0). */
    static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The release console: POST appType, versionNo, updateType, versionUpdateDesc publishes a
     * release; with withdraw=1 it removes that version again.
     */
    void release(HttpExchange ex) throws IOException {
        Map<String, String> p = Http.params(ex);
        String appType = p.getOrDefault("appType", "");
        String version = p.get("versionNo");
        if (version == null || appType.isEmpty()) {
            fail(ex, 1, "appType and versionNo are required");
            return;
        }
        synchronized (this) {
            JsonArray list = Json.arr(releases, appType);
            for (int i = list.size() - 1; i >= 0; i--) {
                if (version.equals(Json.str(list.get(i).getAsJsonObject(), "versionNo"))) {
                    list.remove(i);
                }
            }
            if (!"1".equals(p.get("withdraw"))) {
                JsonObject r = new JsonObject();
                r.addProperty("versionNo", version);
                r.addProperty("updateType", "1".equals(p.get("updateType")) ? 1 : 0);
                r.addProperty("versionUpdateDesc", p.getOrDefault("versionUpdateDesc", ""));
                list.add(r);
            }
            releases.add(appType, list);
        }
        ok(ex, new JsonObject());
    }

    /**
     * /log/userActionLog/batchCreate1: data = a LogInfo (app, device, logs) kept as received;
     * /log/userActionLog/list: the batches kept, oldest first.
     */
    void log(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = Http.params(ex);
        if (path.equals("/log/userActionLog/batchCreate1")) {
            JsonElement data;
            try {
                data = JsonParser.parseString(p.getOrDefault("data", ""));
            } catch (RuntimeException e) {
                data = null;
            }
            if (data == null || !data.isJsonObject() || !data.getAsJsonObject().has("logs")
                    || !data.getAsJsonObject().get("logs").isJsonArray()) {
                fail(ex, 1, "data must be a log batch with logs");
                return;
            }
            synchronized (logBatches) {
                logBatches.add(data.getAsJsonObject());
            }
            ok(ex, new JsonObject());
        } else if (path.equals("/log/userActionLog/list")) {
            JsonArray all = new JsonArray();
            synchronized (logBatches) {
                for (JsonObject b : logBatches) {
                    all.add(b);
                }
            }
            ok(ex, all);
        } else {
            Http.sendText(ex, 404, "not served: " + path);
        }
    }

    static void ok(HttpExchange ex, JsonElement result) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", 0);
        o.addProperty("errorInfo", "");
        o.add("result", result);
        Http.sendJson(ex, 200, o);
    }

    static void fail(HttpExchange ex, int code, String info) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", code);
        o.addProperty("errorInfo", info);
        Http.sendJson(ex, 200, o);
    }

    static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
