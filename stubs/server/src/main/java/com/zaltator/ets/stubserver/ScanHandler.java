package com.zaltator.ets.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;

/**
 * The answer-sheet scan on the pocket hosts: the sheet's structure (seed ../data/answer_sheet.json),
 * the upload of a scanned picture for photo marking (multipart; the picture is kept with its size),
 * and the user's markings. The pocket token (as the pocket calls send it) names the user.
 */
final class ScanHandler {

    private final Store store;
    private final JsonObject structure;
    /** Kept markings, oldest first: id, userId, createTime, statusName, bytes, width, height. */
    private final List<JsonObject> markings = new ArrayList<>();

    ScanHandler(Store store, File dataDir) throws IOException {
        this.store = store;
        this.structure = Json.read(new File(dataDir, "answer_sheet.json")).getAsJsonObject();
    }

    void routeIn(StubServer.Router router) {
        for (String host : new String[]{"www.school.example", "www.portal.example", "www.learning.example"}) {
            router.route(host, "/apppocket/answer/getStructure", this::structure);
            router.route(host, "/apppocket/course/user/savePhotoMarking", this::save);
            router.route(host, "/apppocket/course/user/getUserPhotoMarkings", this::list);
        }
    }

    void structure(HttpExchange ex) throws IOException {
        if (user(ex, Http.params(ex)) != null) {
            FrameworkHandler.ok(ex, structure.deepCopy());
        }
    }

    /** multipart/form-data: the token and one picture file. */
    void save(HttpExchange ex) throws IOException {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int b = type.indexOf("boundary=");
        if (b < 0) {
            FrameworkHandler.fail(ex, 1, "the picture must come as multipart/form-data");
            return;
        }
        Map<String, String> fields = new LinkedHashMap<>();
        Http.parseForm(ex.getRequestURI().getRawQuery(), fields);
        byte[] picture = parts(Http.readBody(ex), type.substring(b + 9), fields);
        JsonObject user = user(ex, fields);
        if (user == null) {
            return;
        }
        BufferedImage image = picture == null ? null : ImageIO.read(new ByteArrayInputStream(picture));
        if (image == null) {
            FrameworkHandler.fail(ex, 2, "no picture in the upload");
            return;
        }
        JsonObject m = new JsonObject();
        synchronized (markings) {
            m.addProperty("id", "pm" + (markings.size() + 1));
            m.addProperty("userId", Json.str(user, "id"));
            m.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
            m.addProperty("statusName", "待批改");
            m.addProperty("bytes", picture.length);
            m.addProperty("width", image.getWidth());
            m.addProperty("height", image.getHeight());
            markings.add(m);
        }
        JsonObject r = new JsonObject();
        r.addProperty("id", Json.str(m, "id"));
        FrameworkHandler.ok(ex, r);
    }

    void list(HttpExchange ex) throws IOException {
        Map<String, String> p = Http.params(ex);
        JsonObject user = user(ex, p);
        if (user == null) {
            return;
        }
        int page = Math.max(1, parse(p.get("pageIndex"), 1));
        int size = Math.max(1, parse(p.get("pageSize"), 10));
        JsonArray mine = new JsonArray();
        synchronized (markings) {
            for (int i = markings.size() - 1; i >= 0; i--) {
                if (Json.str(user, "id").equals(Json.str(markings.get(i), "userId"))) {
                    mine.add(markings.get(i));
                }
            }
        }
        JsonArray pageOf = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++) {
            pageOf.add(mine.get(i));
        }
        FrameworkHandler.ok(ex, pageOf);
    }

    private JsonObject user(HttpExchange ex, Map<String, String> p) throws IOException {
        JsonObject user = store.userOfPocketToken(p.get("token"));
        if (user == null) {
            FrameworkHandler.fail(ex, 3001, "Token已经过期，请重新登录");
        }
        return user;
    }

    /** Reads the text fields into the map and answers the first file's bytes. */
    static byte[] parts(byte[] body, String boundary, Map<String, String> fields) {
        byte[] file = null;
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int pos = text.indexOf(delimiter);
        while (pos >= 0) {
            int start = pos + delimiter.length();
            if (text.startsWith("--", start)) {
                break;
            }
            int headersEnd = text.indexOf("\r\n\r\n", start);
            int next = text.indexOf("\r\n" + delimiter, headersEnd);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = text.substring(start, headersEnd);
            int nameAt = headers.indexOf("name=\"");
            String name = nameAt < 0 ? "" : headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
            byte[] value = new byte[next - headersEnd - 4];
            System.arraycopy(body, headersEnd + 4, value, 0, value.length);
            if (headers.contains("filename=")) {
                if (file == null) {
                    file = value;
                }
            } else {
                fields.put(name, new String(value, StandardCharsets.UTF_8));
            }
            pos = next + 2;
        }
        return file;
    }

    private static int parse(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
