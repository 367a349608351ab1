package com.zaltator.ets.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The pocket's top students (topStudent/* on PocketHandler's hosts and envelope): the grades, a
 * grade's posts and the user's own (latest first, page by page), whether the user may post (has
 * bought a course), the teachers the user may thank (those of the user's courses) and a new post
 * (multipart: award type vType, words myGnosis of at most 140 characters, teachers as JSON, the
 * photo pic1), whose photo is then served. Seeded from pocket_top.json.
 */
final class PocketTopStudents {

    private static final String PIC_PATH = "/apppocket/topStudent/pic/";

    private final PocketHandler pocket;
    private final Store store;
    private final JsonArray grades = new JsonArray();
    /** The posts, latest first: the seed's and the users'. */
    private final List<JsonObject> posts = new ArrayList<>();
    /** post id -> its photo {type, bytes}. */
    private final Map<String, Object[]> pictures = new HashMap<>();
    private int lastId;

    private PocketTopStudents(PocketHandler pocket, Store store, File dataDir) {
        this.pocket = pocket;
        this.store = store;
        try {
            for (JsonElement e : Json.arr(Json.read(new File(dataDir, "pocket_top.json")).getAsJsonObject(), "posts")) {
                posts.add(0, e.getAsJsonObject());
            }
            for (JsonElement phase : Json.arr(Json.read(new File(dataDir, "pocket.json")).getAsJsonObject(), "phases")) {
                grades.addAll(Json.arr(phase.getAsJsonObject(), "courseGrades"));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Loads the seed, registers the calls into the pocket handler's and routes the post and its photos. */
    static void register(StubServer.Router router, PocketHandler pocket, Store store, File dataDir) {
        PocketTopStudents top = new PocketTopStudents(pocket, store, dataDir);
        pocket.calls.put("topStudent/getGrades", (p, u) -> top.grades);
        pocket.calls.put("topStudent/main", (p, u) -> top.page(p, "gradeCode", p.getOrDefault("gradeCode", PocketHandler.gradeCode(u))));
        pocket.calls.put("topStudent/getMyData", (p, u) -> top.page(p, "userId", Json.str(u, "id")));
        pocket.calls.put("topStudent/isConsume", (p, u) -> new JsonPrimitive(pocket.bought(u).size() > 0));
        pocket.calls.put("topStudent/getCreateItems", (p, u) -> {
            JsonObject o = new JsonObject();
            o.add("teachers", pocket.people(top.teachersOf(u)));
            return o;
        });
        for (String host : PocketHandler.HOSTS) {
            router.route(host, "/apppocket/topStudent/create", top::create);
            router.route(host, PIC_PATH, top::picture);
        }
    }

    /** The page of the posts whose key holds the value, as the app reads them: {list}. */
    private synchronized JsonObject page(Map<String, String> p, String key, String value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject post : posts) {
            if (value.equals(Json.str(post, key))) {
                JsonObject o = Json.pick(post, new JsonObject(), "id", "userName", "gradeName", "vType", "myGnosis",
                        "pic1", "createTime");
                o.add("teachers", pocket.people(Json.arr(post, "teachers")));
                found.add(o);
            }
        }
        JsonObject o = new JsonObject();
        o.add("list", PocketOrderHandler.page(found, p));
        return o;
    }

    /** The ids of the teachers of the user's courses. */
    private JsonArray teachersOf(JsonObject user) {
        Set<String> ids = new LinkedHashSet<>();
        for (JsonElement course : pocket.bought(user)) {
            for (JsonElement t : Json.arr(pocket.courses.get(course.getAsString()), "teachers")) {
                ids.add(t.getAsString());
            }
        }
        JsonArray out = new JsonArray();
        ids.forEach(out::add);
        return out;
    }

    private void create(HttpExchange ex) throws IOException {
        Map<String, String> fields = new HashMap<>();
        Http.parseForm(ex.getRequestURI().getRawQuery(), fields);
        Object[] picture = MeApi.multipart(ex, fields);
        JsonObject body = new JsonObject();
        try {
            JsonObject user = store.userOfPocketToken(fields.get("token"));
            if (user == null) {
                throw new ApiHandler.ApiError("3001", "Token已经过期，请重新登录");
            }
            body.add("result", create(fields, picture, user));
            body.addProperty("errorCode", 0);
            body.addProperty("errorInfo", "");
        } catch (ApiHandler.ApiError e) {
            body.addProperty("errorCode", Integer.parseInt(e.code));
            body.addProperty("errorInfo", e.getMessage());
        }
        Http.sendJson(ex, 200, body);
    }

    /** A user's post: it needs an award type and a photo, words of at most 140 characters and teachers of the user's courses. */
    private synchronized JsonObject create(Map<String, String> p, Object[] picture, JsonObject user) throws ApiHandler.ApiError {
        String words = p.getOrDefault("myGnosis", "");
        if (p.getOrDefault("vType", "").trim().isEmpty() || picture == null || ((byte[]) picture[1]).length == 0) {
            throw new ApiHandler.ApiError("20007", "请选择获奖类型并添加照片");
        }
        if (words.codePointCount(0, words.length()) > 140) {
            throw new ApiHandler.ApiError("20008", "学习感言最多140个字");
        }
        JsonArray teachers = new JsonArray();
        if (p.containsKey("teachers")) {
            JsonArray allowed = teachersOf(user);
            for (JsonElement t : JsonParser.parseString(p.get("teachers")).getAsJsonArray()) {
                JsonElement id = t.getAsJsonObject().get("id");
                if (!allowed.contains(id)) {
                    throw new ApiHandler.ApiError("20009", "只能感谢自己课程的老师");
                }
                teachers.add(id);
            }
        }
        String id = "tsu" + (++lastId);
        JsonObject post = new JsonObject();
        post.addProperty("id", id);
        post.addProperty("userId", Json.str(user, "id"));
        post.addProperty("userName", Json.str(user, "user_name"));
        post.addProperty("gradeCode", PocketHandler.gradeCode(user));
        post.addProperty("gradeName", Json.str(user, "grade_name", ""));
        post.addProperty("vType", p.get("vType").trim());
        post.addProperty("myGnosis", words);
        post.addProperty("pic1", "http://" + PocketHandler.HOSTS[0] + PIC_PATH + id);
        post.add("teachers", teachers);
        post.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date()));
        posts.add(0, post);
        pictures.put(id, picture);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        return o;
    }

    private void picture(HttpExchange ex) throws IOException {
        Object[] picture;
        synchronized (this) {
            picture = pictures.get(ex.getRequestURI().getPath().substring(PIC_PATH.length()));
        }
        if (picture == null) {
            Http.sendText(ex, 404, "not found");
        } else {
            Http.send(ex, 200, (String) picture[0], (byte[]) picture[1]);
        }
    }
}
