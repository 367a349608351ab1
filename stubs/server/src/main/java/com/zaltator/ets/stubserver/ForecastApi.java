package com.zaltator.ets.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The predicted score (m/forecast/account-trail): from the user's kept scores of the resource's
 * mock exams (course type 1), their mean point out of their mean full score.
 */
final class ForecastApi {

    private final ApiHandler api;
    private final Store store;

    private ForecastApi(ApiHandler api, Store store) {
        this.api = api;
        this.store = store;
    }

    static void register(ApiHandler api, Store store) {
        api.withUser.put("m/forecast/account-trail", new ForecastApi(api, store)::accountTrail);
    }

    /** resource_id: {"data": [] without a scored mock exam, else [{predict_score}], "ext": {total_point}}. */
    private JsonObject accountTrail(Map<String, String> p, JsonObject user) throws ApiHandler.ApiError {
        String resourceId = p.get("resource_id");
        api.cardOf(user, resourceId);
        Set<String> mockExams = new HashSet<>();
        for (JsonElement e : Json.arr(store.resource(resourceId), "sets")) {
            JsonObject set = e.getAsJsonObject();
            if ("1".equals(Json.str(set, "course_type"))) {
                mockExams.add(Json.str(set, "id"));
            }
        }
        float point = 0;
        float total = 0;
        int count = 0;
        for (JsonObject s : store.scoresOf(user, resourceId)) {
            if (mockExams.contains(Json.str(s, "set_id"))) {
                point += ApiHandler.parseFloat(Json.str(s, "point"));
                total += ApiHandler.parseFloat(Json.str(s, "total_point"));
                count++;
            }
        }
        JsonArray data = new JsonArray();
        JsonObject ext = new JsonObject();
        if (count > 0) {
            JsonObject forecast = new JsonObject();
            forecast.addProperty("account_id", Json.str(user, "id"));
            forecast.addProperty("resource_id", resourceId);
            forecast.addProperty("predict_score", point / count);
            data.add(forecast);
            ext.addProperty("total_point", total / count);
        }
        JsonObject o = new JsonObject();
        o.add("data", data);
        o.add("ext", ext);
        return o;
    }
}
