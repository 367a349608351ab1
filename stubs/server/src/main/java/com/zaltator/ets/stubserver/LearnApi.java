package com.zaltator.ets.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * The learn module's calls on api.example beside the score uploads of {@link ApiHandler}: a set's
 * item scores as kept (m/set/score-detail).
 */
final class LearnApi {

    private final ApiHandler api;
    private final Store store;

    private LearnApi(ApiHandler api, Store store) {
        this.api = api;
        this.store = store;
    }

    static void register(ApiHandler api, Store store) {
        LearnApi learn = new LearnApi(api, store);
        api.withUser.put("m/set/score-detail", learn::scoreDetail);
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
            score.add(item);
        }
        JsonObject o = new JsonObject();
        o.add("score", score);
        return o;
    }
}
