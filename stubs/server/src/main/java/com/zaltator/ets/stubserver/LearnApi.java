package com.zaltator.ets.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The learn module's calls on api.example beside the score uploads of {@link ApiHandler}: a set's
 * item scores as kept (m/set/score-detail), the learning time (m/data/user-report) and the
 * reports of speech scorings (m/data/mark-report), kept per user.
 */
final class LearnApi {

    private final ApiHandler api;
    private final Store store;
    private final Map<String, Long> learnTime = new HashMap<>();
    private final Map<String, List<Map<String, String>>> markReports = new HashMap<>();

    private LearnApi(ApiHandler api, Store store) {
        this.api = api;
        this.store = store;
    }

    static void register(ApiHandler api, Store store) {
        LearnApi learn = new LearnApi(api, store);
        api.withUser.put("m/set/score-detail", learn::scoreDetail);
        api.withUser.put("m/data/user-report", learn::userReport);
        api.withUser.put("m/data/mark-report", learn::markReport);
    }

    /**
     * m/set/score-detail (resource_id, set_id): the user's items of that set uploaded outside any
     * homework, as SetGetScoreDetailItemRes. "detail" is the scoring result the app reads back:
     * "choose" (the answer given, for a spoken item the recording's URL), "total_score" (the item's
     * score) and, for a spoken item, the fluency, accuracy and integrity it was uploaded with.
     */
    private JsonObject scoreDetail(Map<String, String> p, JsonObject user) throws ApiHandler.ApiError {
        String resourceId = p.get("resource_id");
        api.cardOf(user, resourceId);
        JsonArray score = new JsonArray();
        for (JsonObject a : store.answersOf(user, resourceId, p.get("set_id"), null)) {
            score.add(scoreItem(a));
        }
        JsonObject o = new JsonObject();
        o.add("score", score);
        return o;
    }

    /** One kept item as the app reads it back (SetGetScoreDetailItemRes, HomeworkInfoScoreItem). */
    static JsonObject scoreItem(JsonObject a) {
        JsonObject sent = ApiHandler.jsonObject(Json.str(a, "score_detail"));
        String audio = Json.str(a, "upload_file_url", "");
        String answer = Json.str(sent, "answer", "");
        JsonObject detail = new JsonObject();
        detail.addProperty("choose", answer.isEmpty() ? audio : answer);
        detail.addProperty("total_score", ApiHandler.parseFloat(Json.str(a, "score")));
        if (!"choose".equals(Json.str(sent, "category", ""))) {
            detail.addProperty("fluency_score", ApiHandler.parseFloat(Json.str(sent, "fluency")));
            detail.addProperty("accuracy_score", ApiHandler.parseFloat(Json.str(sent, "accuracy")));
            detail.addProperty("integrity_score", ApiHandler.parseFloat(Json.str(sent, "integrity")));
        }
        JsonObject item = Json.pick(a, new JsonObject(), "entity_id", "order");
        item.addProperty("real_score", Json.str(a, "real_score", Json.str(a, "score", "0")));
        item.addProperty("standard_score", Json.str(sent, "standard", ""));
        item.addProperty("detail", detail.toString());
        item.addProperty("audio", audio);
        item.addProperty("detail_file", Json.str(a, "detail_file_url", ""));
        return item;
    }

    /** m/data/user-report (learn_time, s): adds the time to the user's; answers the user's total. */
    private synchronized JsonObject userReport(Map<String, String> p, JsonObject user) throws ApiHandler.ApiError {
        long seconds;
        try {
            seconds = Long.parseLong(p.getOrDefault("learn_time", "0"));
        } catch (NumberFormatException e) {
            throw new ApiHandler.ApiError("40012", "learn_time is not a number");
        }
        long total = learnTime.merge(Json.str(user, "id"), Math.max(0, seconds), Long::sum);
        JsonObject o = new JsonObject();
        o.addProperty("learn_time", total);
        return o;
    }

    /**
     * m/data/mark-report (result_status ok/noise/error, set_id, entity_order, score, seq_id, ...):
     * keeps the report of one scoring; answers how many of the user's reports are kept.
     */
    private synchronized JsonObject markReport(Map<String, String> p, JsonObject user) throws ApiHandler.ApiError {
        if (!Arrays.asList("ok", "noise", "error").contains(p.get("result_status"))) {
            throw new ApiHandler.ApiError("40012", "result_status is ok, noise or error");
        }
        Map<String, String> report = new HashMap<>(p);
        report.remove("token");
        List<Map<String, String>> reports = markReports.computeIfAbsent(Json.str(user, "id"), k -> new ArrayList<>());
        reports.add(report);
        JsonObject o = new JsonObject();
        o.addProperty("reports", reports.size());
        return o;
    }
}
