package com.zaltator.ets.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Homework beside the lists of {@link ApiHandler}: a homework's kept items and use time
 * (m/homework/info), the use time the practice screens report (m/homework/use-time), the hand-in
 * (m/homework/submit), a new attempt (m/set/reset-score), and the class ranking of
 * https://api.exampoint.example/point-service/homework/rank and /rank/list.
 */
final class HomeworkApi {

    /** Course types whose homework shows (and ranks) the average score rather than the point. */
    private static final List<String> AVG_TYPES = Arrays.asList("4", "5", "6", "9");

    private final ApiHandler api;
    private final Store store;

    HomeworkApi(ApiHandler api, Store store) {
        this.api = api;
        this.store = store;
    }

    static void register(ApiHandler api, Store store) {
        HomeworkApi homework = new HomeworkApi(api, store);
        api.withUser.put("m/homework/info", homework::info);
        api.withUser.put("m/homework/use-time", homework::useTime);
        api.withUser.put("m/homework/submit", homework::submit);
        api.withUser.put("m/set/reset-score", homework::resetScore);
        // a read-write or composition homework is its paper of RwApi, done as the homework
        api.withUser.put("m/homework/struct", api.withUser.get("m/rw/struct"));
        final ApiHandler.Endpoint rwDetail = api.withUser.get("m/rw/score-detail");
        api.withUser.put("m/homework/info-rw", (p, u) -> {
            JsonObject o = rwDetail.answer(p, u);
            Json.pick(homework.resultOf(u, p.get("homework_id")), o, "last_complete");
            return o;
        });
    }

    /** The set (read-write paper or composition) of a homework of the user's class, or null. */
    static String setOfHomework(Store store, JsonObject user, String homeworkId) throws ApiHandler.ApiError {
        JsonObject h = store.homework(homeworkId);
        JsonObject card = h == null ? null : store.ecardOfResource(user, Json.str(h, "resource_id"));
        if (card == null || !Json.str(h, "class_id", "").equals(Json.str(card, "class_id"))) {
            throw new ApiHandler.ApiError("40012", "no such homework: " + homeworkId);
        }
        return Json.str(h, "set_id");
    }

    /**
     * Keeps the state of a read-write paper (point, total_point, avg_point, complete, as strings)
     * as the result of the homework it is done as (none: nothing kept); answers the state.
     */
    static JsonObject putResult(Store store, JsonObject user, String homeworkId, JsonObject state, String useTime) {
        if (homeworkId != null) {
            JsonObject old = store.homeworkResult(user, homeworkId);
            JsonObject result = old == null ? emptyResult() : old;
            for (String k : new String[]{"point", "avg_point", "total_point", "complete"}) {
                result.addProperty(k, ApiHandler.parseFloat(Json.str(state, k)));
            }
            if (ApiHandler.parseFloat(useTime) > 0) {
                result.addProperty("use_time", (int) ApiHandler.parseFloat(useTime));
            }
            store.putHomeworkResult(user, homeworkId, result);
        }
        return state;
    }

    /** The homework of homework_id when it is set to the class of the user's card of its resource. */
    private JsonObject homeworkOf(JsonObject user, String homeworkId) throws ApiHandler.ApiError {
        JsonObject h = store.homework(homeworkId);
        if (h == null) {
            throw new ApiHandler.ApiError("40012", "no such homework: " + homeworkId);
        }
        JsonObject card = api.cardOf(user, Json.str(h, "resource_id"));
        if (!Json.str(h, "class_id", "").equals(Json.str(card, "class_id"))) {
            throw new ApiHandler.ApiError("40012", "no such homework: " + homeworkId);
        }
        return h;
    }

    /** The user's result of a homework; a new empty one when there is none yet. */
    private JsonObject resultOf(JsonObject user, String homeworkId) {
        JsonObject result = store.homeworkResult(user, homeworkId);
        return result != null ? result : emptyResult();
    }

    private static JsonObject emptyResult() {
        JsonObject result = new JsonObject();
        for (String k : new String[]{"complete", "point", "avg_point", "total_point", "use_time"}) {
            result.addProperty(k, 0);
        }
        return result;
    }

    /**
     * m/homework/info (homework_id, resource_id): use_time, complete, the items kept for the
     * homework (HomeworkInfoScoreItem) and last_complete, the attempt finished before a reset.
     */
    private JsonObject info(Map<String, String> p, JsonObject user) throws ApiHandler.ApiError {
        JsonObject h = homeworkOf(user, p.get("homework_id"));
        JsonObject result = resultOf(user, Json.str(h, "id"));
        JsonArray score = new JsonArray();
        for (JsonObject a : store.answersOf(user, Json.str(h, "resource_id"), Json.str(h, "set_id"), Json.str(h, "id"))) {
            score.add(LearnApi.scoreItem(a));
        }
        JsonObject o = Json.pick(result, new JsonObject(), "use_time", "complete", "last_complete");
        o.add("score", score);
        return o;
    }

    /** m/homework/use-time (homework_id, resource_id, reset, end, use_time in s): keeps the time spent; reset 1 starts it at 0. */
    private JsonObject useTime(Map<String, String> p, JsonObject user) throws ApiHandler.ApiError {
        JsonObject h = homeworkOf(user, p.get("homework_id"));
        JsonObject result = resultOf(user, Json.str(h, "id"));
        result.addProperty("use_time", "1".equals(p.get("reset")) ? 0 : Math.max(0, (int) ApiHandler.parseFloat(p.get("use_time"))));
        store.putHomeworkResult(user, Json.str(h, "id"), result);
        return new JsonObject();
    }

    /** m/homework/submit (homework_id, resource_id, use_time): hands the homework in; answers its result (HomeworkSubmitRes). */
    private JsonObject submit(Map<String, String> p, JsonObject user) throws ApiHandler.ApiError {
        JsonObject h = homeworkOf(user, p.get("homework_id"));
        JsonObject result = resultOf(user, Json.str(h, "id"));
        result.addProperty("submitted", 1);
        if (ApiHandler.parseFloat(p.get("use_time")) > 0) {
            result.addProperty("use_time", (int) ApiHandler.parseFloat(p.get("use_time")));
        }
        store.putHomeworkResult(user, Json.str(h, "id"), result);
        JsonObject o = new JsonObject();
        for (String k : new String[]{"point", "avg_point", "total_point", "complete"}) {
            o.addProperty(k, Json.str(result, k, "0"));
        }
        return o;
    }

    /**
     * m/set/reset-score (set_id, homework_id optional, resource_id): drops the kept items of the set
     * for a new attempt; a homework starts again at 0 and keeps a finished attempt as last_complete,
     * a set outside homework loses its score.
     */
    private JsonObject resetScore(Map<String, String> p, JsonObject user) throws ApiHandler.ApiError {
        String homeworkId = p.get("homework_id");
        String setId = p.get("set_id");
        if (homeworkId == null || homeworkId.isEmpty()) {
            api.cardOf(user, p.get("resource_id"));
            store.clearSet(user, p.get("resource_id"), setId, null);
            return new JsonObject();
        }
        JsonObject h = homeworkOf(user, homeworkId);
        if (!Json.str(h, "set_id", "").equals(setId)) {
            throw new ApiHandler.ApiError("40012", "no such set of this homework: " + setId);
        }
        JsonObject old = resultOf(user, homeworkId);
        JsonObject result = emptyResult();
        if (Json.num(old, "complete", 0) >= 100) {
            old.remove("last_complete");
            result.add("last_complete", old);
        } else if (old.has("last_complete")) {
            result.add("last_complete", old.get("last_complete"));
        }
        store.clearSet(user, Json.str(h, "resource_id"), setId, homeworkId);
        store.putHomeworkResult(user, homeworkId, result);
        return new JsonObject();
    }

    // ---- api.exampoint.example ----

    /**
     * POST /point-service/homework/rank (homework_id, point, token): {"code":0,"data":{"rank"}},
     * the place that point takes among the scores the others of the class handed in; /rank/list
     * (homework_id, size, token): {"code":0,"data":[{"user_name","portrait_cache","point"}]}, the
     * class's handed-in scores, best first. A failure is {"code":<error>,"msg"}.
     */
    void handleRank(HttpExchange ex) throws IOException {
        Map<String, String> p = Http.params(ex);
        JsonObject o = new JsonObject();
        try {
            JsonObject user = store.userOfToken(p.get("token"));
            if (user == null) {
                throw new ApiHandler.ApiError("170004", "登录已失效，请重新登录");
            }
            JsonObject h = homeworkOf(user, p.get("homework_id"));
            List<JsonObject> ranked = ranked(h);
            if (ex.getRequestURI().getPath().endsWith("/rank/list")) {
                int size = (int) ApiHandler.parseFloat(p.get("size"));
                JsonArray data = new JsonArray();
                for (JsonObject e : ranked) {
                    if (size <= 0 || data.size() < size) {
                        data.add(e);
                    }
                }
                o.add("data", data);
            } else {
                float point = ApiHandler.parseFloat(p.get("point"));
                int rank = 1;
                for (JsonObject e : ranked) {
                    if (!Json.str(user, "id").equals(Json.str(e, "user_id")) && ApiHandler.parseFloat(Json.str(e, "point")) > point) {
                        rank++;
                    }
                }
                JsonObject data = new JsonObject();
                data.addProperty("rank", rank);
                data.addProperty("total", ranked.size());
                o.add("data", data);
            }
            o.addProperty("code", 0);
            o.addProperty("msg", "");
        } catch (ApiHandler.ApiError err) {
            o.addProperty("code", Integer.parseInt(err.code));
            o.addProperty("msg", err.getMessage());
        }
        Http.sendJson(ex, 200, o);
    }

    /** The handed-in scores of the homework's class, best first: the users' finished results and the seed classmates'. */
    private List<JsonObject> ranked(JsonObject h) {
        String measure = AVG_TYPES.contains(Json.str(h, "type")) ? "avg_point" : "point";
        List<JsonObject> list = new ArrayList<>();
        for (Map.Entry<String, JsonObject> r : store.homeworkResultsOf(Json.str(h, "id")).entrySet()) {
            JsonObject result = r.getValue();
            if (Json.num(result, "complete", 0) >= 100 || result.has("submitted")) {
                list.add(entry(store.user(r.getKey()), r.getKey(), Json.str(result, measure, "0")));
            }
        }
        for (JsonElement c : Json.arr(store.schoolClass(Json.str(h, "class_id")), "classmates")) {
            JsonObject mate = c.getAsJsonObject();
            JsonObject result = Json.obj(Json.obj(mate, "results"), Json.str(h, "id"));
            if (result != null) {
                list.add(entry(mate, Json.str(mate, "id"), Json.str(result, measure, "0")));
            }
        }
        list.sort((a, b) -> Float.compare(ApiHandler.parseFloat(Json.str(b, "point")), ApiHandler.parseFloat(Json.str(a, "point"))));
        return list;
    }

    private static JsonObject entry(JsonObject person, String id, String point) {
        JsonObject e = new JsonObject();
        e.addProperty("user_id", id);
        e.addProperty("user_name", Json.str(person, "user_name", ""));
        e.addProperty("portrait_cache", Json.str(person, "avatar", ""));
        e.addProperty("point", point);
        return e;
    }
}
