/*
 * Answers the app's HTTP API calls. handle strips the path, looks it up first among calls that
 * need no session and then among those that do, resolves the user from the token, runs the
 * endpoint, and merges its fields into a success object; an ApiError becomes an error object
 * instead. Endpoints read and write per-user data through the shared Store and read paper items
 * through PaperIndex. The constructor fills both maps and then hands itself and the store to
 * LearnApi, RwApi, HomeworkApi and ForecastApi. Score uploads recompute and store a set's or
 * homework's summary, which the set, resource and homework listings later read back.
 */
package com.zaltator.ets.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * http://api.example/: the app's own API. Every answer is HTTP 200 with a JSON object
 * {"code":"0","msg":"", ...the response class's fields}; a failure carries the app's error code
 * (ErrorUtils) in "code". All calls but the few sent before login need a live "token".
 */
final class ApiHandler {

    /** A failure answered as {"code":code,"msg":msg}. */
    static final class ApiError extends Exception {
        /**
         * The app error code sent back in "code"; the exception message becomes "msg".
         */
        final String code;

        ApiError(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /**
     * One call. p holds the request parameters, and user is the session's user, which is null for
     * an open call sent without a known token. The fields of the returned object are merged into
     * the success answer.
     */
    interface Endpoint {
        JsonObject answer(Map<String, String> p, JsonObject user) throws ApiError;
    }

    private final Store store;
    private final PaperIndex papers;
    /**
     * Calls answered without a session, keyed by path without leading slashes. A path present in
     * both maps is served from here, because handle looks here first.
     */
    final Map<String, Endpoint> open = new HashMap<>();
    /**
     * Calls that need a token the store maps to a user; handle refuses them with 170004 otherwise.
     */
    final Map<String, Endpoint> withUser = new HashMap<>();

    ApiHandler(Store store, PaperIndex papers) {
        this.store = store;
        this.papers = papers;
        // sent before login
        open.put("m/system/config", (p, u) -> systemConfig());
        open.put("m/advertisement/list", (p, u) -> advertisementList());
        open.put("m/log/report", this::logReport);
        open.put("user/login", (p, u) -> login(p));
        // need a token
        withUser.put("user/logout", (p, u) -> logout(p));
        withUser.put("m/user/extend-info", (p, u) -> userExtendInfo(u));
        withUser.put("m/record/get", this::recordGet);
        withUser.put("m/record/set", this::recordSet);
        withUser.put("m/notify/list", this::notifyList);
        // These two pass only the user to the store; no request parameter is read.
        withUser.put("m/notify/push-option", (p, u) -> {
            store.setPushOption(u);
            return new JsonObject();
        });
        withUser.put("m/policy/upload-info", (p, u) -> {
            store.putPolicyUpload(u);
            return new JsonObject();
        });
        withUser.put("m/ecard/list", this::ecardList);
        withUser.put("m/resource/home", this::resourceHome);
        withUser.put("m/resource/detail", this::resourceDetail);
        withUser.put("m/homework/list", this::homeworkList);
        withUser.put("m/homework/list-v2", this::homeworkListV2);
        withUser.put("m/pocket/login", this::pocketLogin);
        withUser.put("user/set-recent-resource", this::setRecentResource);
        withUser.put("m/set/list", this::setList);
        withUser.put("m/set/score", this::setScore);
        withUser.put("audio/sync", this::audioSync);
        withUser.put("m/audio/sync-mobile", this::audioSyncMobile);
        withUser.put("m/audio/batch-sync-mobile", this::audioBatchSyncMobile);
        // These run last, so any path they put into open or withUser replaces an entry above with
        // the same key.
        LearnApi.register(this, store);
        new RwApi(store).register(this);
        HomeworkApi.register(this, store);
        ForecastApi.register(this, store);
    }

    void handle(HttpExchange ex) throws IOException {
        // Leading slashes are stripped, so "/user/login" and "user/login" find the same entry.
        String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
        Map<String, String> p = Http.params(ex);
        JsonObject body;
        try {
            // Open calls are looked up first. A token on them is optional and only attaches a
            // user, for example to tag a log report with user_id.
            Endpoint e = open.get(path);
            JsonObject user = null;
            if (e == null) {
                e = withUser.get(path);
                if (e == null) {
                    // An unknown path is the only answer whose HTTP status is not 200; it carries
                    // error code 40012.
                    Http.sendJson(ex, 404, error("40012", "no such call: " + path));
                    return;
                }
                // A token that maps to no user ends the call with 170004 before the endpoint runs.
                user = store.userOfToken(p.get("token"));
                if (user == null) {
                    throw new ApiError("170004", "登录已失效，请重新登录");
                }
            } else if (p.containsKey("token")) {
                user = store.userOfToken(p.get("token"));
            }
            body = e.answer(p, user);
            // On success, code "0" and an empty msg are added first, then each returned field; a
            // body field named code or msg would replace them.
            JsonObject ok = new JsonObject();
            ok.addProperty("code", "0");
            ok.addProperty("msg", "");
            for (Map.Entry<String, JsonElement> m : body.entrySet()) {
                ok.add(m.getKey(), m.getValue());
            }
            body = ok;
        } catch (ApiError err) {
            body = error(err.code, err.getMessage());
        }
        Http.sendJson(ex, 200, body);
    }

    private static JsonObject error(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    // ---- before login ----

    private JsonObject systemConfig() {
        // Deep copies keep the stored config and advertisements out of the answer objects built
        // from them.
        return store.config.deepCopy();
    }

    private JsonObject advertisementList() {
        JsonArray data = new JsonArray();
        for (JsonObject ad : store.advertisements) {
            data.add(ad.deepCopy());
        }
        JsonObject o = new JsonObject();
        o.add("data", data);
        return o;
    }

    private JsonObject logReport(Map<String, String> p, JsonObject user) {
        // The parameters are copied so the token can be dropped without touching the request map;
        // the user's id takes its place when the token resolved.
        Map<String, String> report = new HashMap<>(p);
        report.remove("token");
        if (user != null) {
            report.put("user_id", Json.str(user, "id"));
        }
        store.addLogReport(report);
        return new JsonObject();
    }

    private JsonObject login(Map<String, String> p) throws ApiError {
        // An unknown phone gives 170001 and a wrong password 170002. On success, only the listed
        // profile fields plus a new session token are sent, under data.
        JsonObject user = store.userByPhone(p.get("phone"));
        if (user == null) {
            throw new ApiError("170001", "帐号不存在");
        }
        if (!store.passwordMatches(user, p.get("password"))) {
            throw new ApiError("170002", "密码错误");
        }
        JsonObject data = Json.pick(user, new JsonObject(), "user_name", "phone", "avatar", "grade_id",
                "grade_name", "school_year_id", "school_year_name", "province_id", "province_name",
                "city_id", "city_name");
        data.addProperty("token", store.newSession(user));
        JsonObject o = new JsonObject();
        o.add("data", data);
        return o;
    }

    // ---- user ----

    private JsonObject logout(Map<String, String> p) {
        // Uses the token that handle has just checked; the user argument is not read.
        store.endSession(p.get("token"));
        return new JsonObject();
    }

    private JsonObject userExtendInfo(JsonObject user) {
        JsonObject koudai = new JsonObject();
        // is_user falls back to "0" when the user has no pocket_user field.
        koudai.addProperty("is_user", Json.str(user, "pocket_user", "0"));
        JsonObject o = new JsonObject();
        o.add("koudai", koudai);
        return o;
    }

    /** type: a JSON array of record names; answers {"record":{name: content or {}}}. */
    private JsonObject recordGet(Map<String, String> p, JsonObject user) throws ApiError {
        List<String> types = new ArrayList<>();
        String type = p.get("type");
        try {
            // type may be a JSON array (["a","b"]), a single JSON value, or text Gson cannot
            // parse, which the catch takes whole as one name. A missing type parses the empty
            // string to JSON null, which adds nothing, so the call ends with 40012.
            JsonElement t = JsonParser.parseString(type == null ? "" : type);
            if (t.isJsonArray()) {
                for (JsonElement e : t.getAsJsonArray()) {
                    types.add(e.getAsString());
                }
            } else if (t.isJsonPrimitive()) {
                types.add(t.getAsString());
            }
        } catch (JsonParseException | IllegalStateException e) {
            // IllegalStateException comes from getAsString on an element that is itself an array
            // or object; the raw parameter is then used as a name.
            types.add(type);
        }
        if (types.isEmpty()) {
            throw new ApiError("40012", "type is missing");
        }
        JsonObject record = new JsonObject();
        for (String name : types) {
            JsonElement content = store.record(user, p.get("resource_id"), p.get("system"), name);
            // A name with nothing stored answers an empty object rather than null; stored content
            // is copied so the answer does not share it with the store.
            record.add(name, content == null ? new JsonObject() : content.deepCopy());
        }
        JsonObject o = new JsonObject();
        o.add("record", record);
        return o;
    }

    /** content: JSON text (kept as JSON) or any text (kept as a string). */
    private JsonObject recordSet(Map<String, String> p, JsonObject user) throws ApiError {
        String type = p.get("type");
        if (type == null || type.isEmpty()) {
            throw new ApiError("40012", "type is missing");
        }
        String content = p.get("content");
        JsonElement value;
        try {
            // JSON is stored as parsed. Text Gson cannot parse is stored as a JSON string, and
            // empty or missing content, which parses to JSON null, is stored as {}.
            value = JsonParser.parseString(content == null ? "" : content);
            if (value.isJsonNull()) {
                value = new JsonObject();
            }
        } catch (JsonParseException e) {
            value = new JsonPrimitive(content);
        }
        store.putRecord(user, p.get("resource_id"), p.get("system"), type, value);
        return new JsonObject();
    }

    /**
     * One page (page_index from 0, page_size) of the user's notifications of a status (0 new,
     * 1 read; absent = all), newest first, with new_count = all the user's new ones.
     */
    private JsonObject notifyList(Map<String, String> p, JsonObject user) {
        // A negative page_index is clamped to 0. A missing or non-numeric value uses the fallback,
        // and a page_size of 0 or less gives an empty page because of the loop guard.
        int index = Math.max(0, intParam(p, "page_index", 0));
        int size = intParam(p, "page_size", 20);
        String status = p.get("status");
        List<JsonObject> all = store.notificationsOf(user);
        List<JsonObject> matching = new ArrayList<>();
        int newCount = 0;
        for (JsonObject n : all) {
            // new_count counts status 0 over all the user's notifications, before the status
            // filter is applied.
            if (Json.num(n, "status", 0) == 0) {
                newCount++;
            }
            // An empty status, like an absent one, keeps every notification.
            if (status == null || status.isEmpty() || status.equals(Json.str(n, "status"))) {
                matching.add(n);
            }
        }
        // Newest first by comparing create_time as text, so the order is right only while all
        // times share one format; a missing time sorts as "" and so last.
        matching.sort((a, b) -> Json.str(b, "create_time", "").compareTo(Json.str(a, "create_time", "")));
        JsonArray data = new JsonArray();
        // Example: page_index 2 with page_size 20 copies matching[40..59], or fewer at the end of
        // the list. user_id is removed from each copy, not from the stored notification.
        for (int i = index * size; size > 0 && i < matching.size() && i < (index + 1) * size; i++) {
            JsonObject n = matching.get(i).deepCopy();
            n.remove("user_id");
            data.add(n);
        }
        JsonObject o = new JsonObject();
        o.addProperty("new_count", newCount);
        o.add("data", data);
        return o;
    }

    // ---- e-cards and resources ----

    /** The user's cards, the one last chosen (user/set-recent-resource) first; all=1 lists every card, otherwise only the usable ones. */
    private JsonObject ecardList(Map<String, String> p, JsonObject user) {
        // Only the exact value "1" lists every card.
        boolean all = "1".equals(p.get("all"));
        JsonArray data = new JsonArray();
        List<JsonObject> cards = store.ecardsOf(user);
        String recent = store.recentAccount(user);
        // List.sort is stable and false sorts before true, so the card of the recent account comes
        // first and the rest keep the store's order; with no recent account nothing moves.
        cards.sort((a, b) -> Boolean.compare(!Json.str(a, "account", "").equals(recent),
                !Json.str(b, "account", "").equals(recent)));
        for (JsonObject c : cards) {
            if (all || usable(c)) {
                data.add(ecardItem(c));
            }
        }
        JsonObject o = new JsonObject();
        o.add("data", data);
        return o;
    }

    private boolean usable(JsonObject ecard) {
        return "1".equals(Json.str(ecard, "status")) && !Store.expired(ecard);
    }

    /** A card as StudyResourceBean: the card, its resource's name, its class and teacher. */
    JsonObject ecardItem(JsonObject c) {
        // Only these card fields are copied; resource, class and teacher details are looked up and
        // added below.
        JsonObject item = Json.pick(c, new JsonObject(), "id", "account", "password", "parent_account_id",
                "expire_time", "status", "mobile", "mobile_support", "is_test", "can_add_class",
                "student_name", "student_number", "family_phone");
        String resourceId = Json.str(c, "resource_id");
        // resource_id is sent as a JSON number parsed from the stored string.
        item.addProperty("resource_id", Integer.parseInt(resourceId));
        item.addProperty("resource_name", Json.str(store.resource(resourceId), "name", ""));
        JsonObject cls = store.schoolClass(Json.str(c, "class_id"));
        // When the store finds no class for the card, class_id is "-1" and no class or teacher
        // fields are added.
        if (cls == null) {
            item.addProperty("class_id", "-1");
        } else {
            item.addProperty("class_id", Json.str(cls, "id"));
            Json.pick(cls, item, "class_name", "grade_name", "school_name");
            JsonObject teacher = store.teacher(Json.str(cls, "teacher_id"));
            if (teacher != null) {
                item.addProperty("teacher_name", Json.str(teacher, "name"));
                item.addProperty("teacher_cover", Json.str(teacher, "cover"));
            }
        }
        return item;
    }

    /** The user's card of the asked resource: 170005 when the user has no card at all, 30001 when none of this resource. */
    JsonObject cardOf(JsonObject user, String resourceId) throws ApiError {
        // The no-card check comes first, so the app can tell 170005 (no card at all) from 30001
        // (no card for this resource).
        if (store.ecardsOf(user).isEmpty()) {
            throw new ApiError("170005", "您还没有E卡");
        }
        JsonObject card = store.ecardOfResource(user, resourceId);
        // A card whose resource the store does not have also counts as no usable card.
        if (card == null || store.resource(resourceId) == null) {
            throw new ApiError("30001", "没有可用的E卡");
        }
        return card;
    }

    /** Learn tab of a card's resource: banners, the modules' columns with set counts, recommended columns. */
    private JsonObject resourceHome(Map<String, String> p, JsonObject user) throws ApiError {
        String resourceId = p.get("resource_id");
        // Called only for its check; the card itself is not needed here.
        cardOf(user, resourceId);
        JsonObject res = store.resource(resourceId);
        List<JsonObject> scores = store.scoresOf(user, resourceId);
        JsonArray modules = new JsonArray();
        for (JsonElement m : Json.arr(res, "modules")) {
            JsonObject module = m.getAsJsonObject();
            JsonArray list = new JsonArray();
            for (JsonElement colId : Json.arr(module, "columns")) {
                String id = colId.getAsString();
                JsonObject item = new JsonObject();
                item.addProperty("id", id);
                item.addProperty("name", columnName(res, id));
                List<String> sets = setIdsOfColumn(res, id);
                item.addProperty("total_set_count", sets.size());
                int complete = 0;
                for (JsonObject s : scores) {
                    // A set counts as complete only at complete >= 100. Scores of sets outside the
                    // column are ignored.
                    if (sets.contains(Json.str(s, "set_id")) && Json.num(s, "complete", 0) >= 100) {
                        complete++;
                    }
                }
                item.addProperty("complete", complete);
                list.add(item);
            }
            JsonObject set = new JsonObject();
            set.addProperty("module_id", Json.str(module, "module_id"));
            set.addProperty("name", Json.str(module, "name"));
            set.add("list", list);
            modules.add(set);
        }
        JsonArray recommend = new JsonArray();
        for (JsonElement id : Json.arr(res, "recommend_columns")) {
            JsonObject col = new JsonObject();
            col.addProperty("id", id.getAsString());
            col.addProperty("name", columnName(res, id.getAsString()));
            recommend.add(col);
        }
        JsonObject o = new JsonObject();
        // banners are copied, so the answer does not share elements with the stored resource.
        o.add("advertisement", Json.arr(res, "banners").deepCopy());
        o.add("set", modules);
        o.add("recommend_column", recommend);
        return o;
    }

    /**
     * Linear search of the resource's columns; an unknown id gives an empty name.
     */
    private static String columnName(JsonObject res, String id) {
        for (JsonElement c : Json.arr(res, "columns")) {
            if (id.equals(Json.str(c.getAsJsonObject(), "id"))) {
                return Json.str(c.getAsJsonObject(), "name");
            }
        }
        return "";
    }

    /** Sets whose first-level column is id; for the composition column, the compositions. */
    private static List<String> setIdsOfColumn(JsonObject res, String id) {
        List<String> ids = new ArrayList<>();
        for (JsonElement s : Json.arr(res, "sets")) {
            if (id.equals(Json.str(s.getAsJsonObject(), "type"))) {
                ids.add(Json.str(s.getAsJsonObject(), "id"));
            }
        }
        // Column "8" also owns the compositions, so their ids count toward its totals and
        // completions.
        if ("8".equals(id)) {
            for (JsonElement c : Json.arr(res, "compositions")) {
                ids.add(Json.str(c.getAsJsonObject(), "id"));
            }
        }
        return ids;
    }

    /** A resource's sets (papers) with the user's scores of them, and its compositions. */
    private JsonObject resourceDetail(Map<String, String> p, JsonObject user) throws ApiError {
        String resourceId = p.get("resource_id");
        cardOf(user, resourceId);
        JsonObject res = store.resource(resourceId);
        JsonArray data = new JsonArray();
        for (JsonElement s : Json.arr(res, "sets")) {
            data.add(Json.pick(s.getAsJsonObject(), new JsonObject(), "id", "name", "link", "type", "column",
                    "cover", "size", "unit_name", "module_name", "introduction", "follow_type", "hide", "lock"));
        }
        List<String> compositionIds = new ArrayList<>();
        JsonArray compositions = new JsonArray();
        for (JsonElement c : Json.arr(res, "compositions")) {
            compositionIds.add(Json.str(c.getAsJsonObject(), "id"));
            compositions.add(Json.pick(c.getAsJsonObject(), new JsonObject(), "id", "name", "cover", "instruction", "lock"));
        }
        JsonArray score = new JsonArray();
        JsonArray compositionScore = new JsonArray();
        for (JsonObject s : store.scoresOf(user, resourceId)) {
            String setId = Json.str(s, "set_id");
            // A score whose set_id is a composition id goes to composition_score under
            // composition_id. Every other score goes to score, including scores of sets the
            // resource no longer lists.
            if (compositionIds.contains(setId)) {
                JsonObject cs = Json.pick(s, new JsonObject(), "point", "total_point", "avg_point", "complete");
                cs.addProperty("composition_id", setId);
                compositionScore.add(cs);
            } else {
                score.add(Json.pick(s, new JsonObject(), "set_id", "point", "total_point", "avg_point", "complete"));
            }
        }
        JsonObject o = new JsonObject();
        o.add("data", data);
        o.addProperty("engine_area", Json.str(res, "engine_area", ""));
        o.add("score", score);
        o.add("composition_data", compositions);
        o.add("composition_score", compositionScore);
        return o;
    }

    /** account_id: the account of one of the user's cards, listed first by m/ecard/list from now on. */
    private JsonObject setRecentResource(Map<String, String> p, JsonObject user) throws ApiError {
        String account = p.get("account_id");
        for (JsonObject c : store.ecardsOf(user)) {
            // Only an account among the user's own cards is accepted. A missing account_id or an
            // account not among them gives 30001.
            if (account != null && account.equals(Json.str(c, "account"))) {
                store.setRecentAccount(user, account);
                return new JsonObject();
            }
        }
        throw new ApiError("30001", "没有这张E卡");
    }

    // ---- sets and their scores ----

    /**
     * The sets (SetMockBean) of the asked first-level columns (first_column_id, a JSON array; empty
     * = all) with the user's scores of them; the compositions and theirs when column 8 is asked.
     */
    private JsonObject setList(Map<String, String> p, JsonObject user) throws ApiError {
        String resourceId = p.get("resource_id");
        cardOf(user, resourceId);
        JsonObject res = store.resource(resourceId);
        // first_column_id filters sets by their type field; the same list decides whether
        // compositions (column 8) are included.
        List<String> columns = idList(p.get("first_column_id"));
        JsonArray data = new JsonArray();
        for (JsonElement e : Json.arr(res, "sets")) {
            JsonObject set = e.getAsJsonObject();
            if (columns.isEmpty() || columns.contains(Json.str(set, "type"))) {
                JsonObject item = Json.pick(set, new JsonObject(), "id", "name", "course_type", "type", "column",
                        "unit_name", "link", "size", "base_url", "struct", "cover", "instruction", "follow_type", "lock");
                // Parsed as in ecardItem, so resource_id is a number in each item.
                item.addProperty("resource_id", Integer.parseInt(resourceId));
                item.addProperty("engine_area", Json.str(res, "engine_area", ""));
                data.add(item);
            }
        }
        JsonArray compositions = new JsonArray();
        if (columns.isEmpty() || columns.contains("8")) {
            for (JsonElement c : Json.arr(res, "compositions")) {
                compositions.add(Json.pick(c.getAsJsonObject(), new JsonObject(), "id", "name", "cover", "instruction", "lock"));
            }
        }
        JsonArray score = new JsonArray();
        JsonArray compositionScore = new JsonArray();
        for (JsonObject s : store.scoresOf(user, resourceId)) {
            // Composition scores are recognised by set_id and included only when column 8 is asked
            // for. Other scores are filtered by the first_column_id stored with them.
            if (isCompositionScore(res, s)) {
                if (columns.isEmpty() || columns.contains("8")) {
                    JsonObject cs = Json.pick(s, new JsonObject(), "point", "total_point", "avg_point", "complete", "update");
                    cs.addProperty("composition_id", Json.str(s, "set_id"));
                    compositionScore.add(cs);
                }
            } else if (columns.isEmpty() || columns.contains(Json.str(s, "first_column_id"))) {
                score.add(scoreItem(s));
            }
        }
        JsonObject o = new JsonObject();
        o.add("data", data);
        o.add("score", score);
        o.add("composition_data", compositions);
        o.add("composition_score", compositionScore);
        // The rw fields and base_url are always present and empty.
        o.add("rw_data", new JsonArray());
        o.add("rw_score", new JsonArray());
        o.addProperty("base_url", "");
        o.addProperty("engine_area", Json.str(res, "engine_area", ""));
        return o;
    }

    /**
     * Both m/set/score requests. With set_id (request.point.SetScoreRequest) it keeps the set's score
     * as sent (point, total_point, avg_point, complete) and answers it; without, it answers the
     * user's scores of the sets of the asked first_column_id (a JSON array; empty = all).
     */
    private JsonObject setScore(Map<String, String> p, JsonObject user) throws ApiError {
        String resourceId = p.get("resource_id");
        cardOf(user, resourceId);
        JsonObject res = store.resource(resourceId);
        List<String> columns;
        String setId = p.get("set_id");
        // Upload branch. The stored first_column_id is the set's type, or "8" for a composition;
        // an unknown set_id ends the call with 40012 before anything is stored.
        if (setId != null && !setId.isEmpty()) {
            String column = columnOfSet(res, setId);
            JsonObject s = new JsonObject();
            s.addProperty("set_id", setId);
            s.addProperty("first_column_id", column);
            // point and total_point keep one decimal, while avg_point and complete are whole
            // numbers; values that do not parse count as 0. Example: point 7.46 is stored as 7.5,
            // and complete 99.5 as 100.
            s.addProperty("point", round1(floatParam(p, "point")));
            s.addProperty("total_point", round1(floatParam(p, "total_point")));
            s.addProperty("avg_point", Math.round(floatParam(p, "avg_point")));
            s.addProperty("complete", Math.round(floatParam(p, "complete")));
            store.putScore(user, resourceId, s);
            // The answer is then limited to that set within its column.
            columns = new ArrayList<>();
            columns.add(column);
        } else {
            columns = idList(p.get("first_column_id"));
        }
        JsonArray score = new JsonArray();
        for (JsonObject s : store.scoresOf(user, resourceId)) {
            // With set_id, only scores of that set pass, whatever column list was built.
            if ((columns.isEmpty() || columns.contains(Json.str(s, "first_column_id")))
                    && (setId == null || setId.isEmpty() || setId.equals(Json.str(s, "set_id")))) {
                score.add(scoreItem(s));
            }
        }
        JsonObject o = new JsonObject();
        o.add("score", score);
        o.add("rw_score", new JsonArray());
        return o;
    }

    /** audio/sync (AudioSyncRequest): one item's score; answers the item as kept (AudioSyncRequestBean). */
    private JsonObject audioSync(Map<String, String> p, JsonObject user) throws ApiError {
        JsonObject item = answerItem(p);
        // Only this call keeps serial_id; the sync-mobile calls build their items without it.
        item.addProperty("serial_id", p.get("serial_id"));
        // No homework_id is passed here, so the set's score is updated, never a homework result.
        uploadAnswers(user, p.get("resource_id"), p.get("set_id"), null, singleton(item));
        // The answer is the item as sent plus resource_id and set_id, not the recomputed state.
        JsonObject o = item.deepCopy();
        o.addProperty("resource_id", p.get("resource_id"));
        o.addProperty("set_id", p.get("set_id"));
        return o;
    }

    /** m/audio/sync-mobile: one item's score; answers the set's (or the homework's) state after it (AudioSyncMobileRes). */
    private JsonObject audioSyncMobile(Map<String, String> p, JsonObject user) throws ApiError {
        return uploadAnswers(user, p.get("resource_id"), p.get("set_id"), p.get("homework_id"), singleton(answerItem(p)));
    }

    /** m/audio/batch-sync-mobile: data = a JSON array of items of one set; answers as sync-mobile. */
    private JsonObject audioBatchSyncMobile(Map<String, String> p, JsonObject user) throws ApiError {
        List<JsonObject> items = new ArrayList<>();
        try {
            // Each element must be an object, whose non-null fields are read as text. A missing
            // data parses to JSON null, and getAsJsonArray on it throws IllegalStateException.
            // getAsString on a nested object throws UnsupportedOperationException. Both give
            // 40012.
            for (JsonElement e : JsonParser.parseString(p.getOrDefault("data", "")).getAsJsonArray()) {
                Map<String, String> fields = new HashMap<>();
                for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
                    if (!f.getValue().isJsonNull()) {
                        fields.put(f.getKey(), f.getValue().getAsString());
                    }
                }
                // An item without entity_id or order throws its own ApiError, which the catch
                // below does not take, so that message ends the call.
                items.add(answerItem(fields));
            }
        } catch (JsonParseException | IllegalStateException | UnsupportedOperationException e) {
            throw new ApiError("40012", "data is not a JSON array of items");
        }
        // uploadAnswers needs at least one item, both for the answered list and for the last item
        // it reads.
        if (items.isEmpty()) {
            throw new ApiError("40012", "data is empty");
        }
        return uploadAnswers(user, p.get("resource_id"), p.get("set_id"), p.get("homework_id"), items);
    }

    /** The fields of one uploaded item that are kept. */
    private static JsonObject answerItem(Map<String, String> p) throws ApiError {
        // entity_id and order together form the key (entity_id_order) that uploadAnswers matches
        // against the paper's items.
        if (isEmpty(p.get("entity_id")) || isEmpty(p.get("order"))) {
            throw new ApiError("40012", "entity_id and order are needed");
        }
        JsonObject item = new JsonObject();
        // Only these fields are kept; other request parameters, such as token or set_id, are
        // dropped.
        for (String k : new String[]{"entity_id", "order", "score", "real_score", "score_detail", "upload_file_id",
                "upload_file_url", "detail_file_id", "detail_file_url", "res_detail_file", "client_time"}) {
            if (p.get(k) != null) {
                item.addProperty(k, p.get(k));
            }
        }
        return item;
    }

    /**
     * Keeps the items' scores and works out the state of the set (or, with homework_id, of that
     * homework) from all its items kept so far against the paper's items (PaperIndex):
     * point = sum of the item scores, each at most its MaxScore (100 in the courses scored per item
     * out of 100: 4, 5, 6; book repeat, 9, sends engine scores out of its MaxScore 5); total_point = sum of the MaxScores; avg_point = point / total_point
     * in percent; complete = answered items / items in percent; dimension_score = the mean of the
     * items' score_detail fluency, accuracy, integrity, standard. Items the paper does not have are
     * not counted; a set without a readable paper counts the answered items only. The state is kept
     * as the set's score (m/set/score, m/set/list, m/resource/detail) or the homework's result
     * (m/homework/list).
     */
    private JsonObject uploadAnswers(JsonObject user, String resourceId, String setId, String homeworkId,
                                     List<JsonObject> items) throws ApiError {
        // The card also supplies the class_id that a homework must match.
        JsonObject card = cardOf(user, resourceId);
        JsonObject res = store.resource(resourceId);
        JsonObject set = null;
        // If set ids repeat, the last match wins.
        for (JsonElement s : Json.arr(res, "sets")) {
            if (Json.str(s.getAsJsonObject(), "id", "").equals(setId)) {
                set = s.getAsJsonObject();
            }
        }
        if (set == null) {
            throw new ApiError("40012", "no such set: " + setId);
        }
        boolean homework = !isEmpty(homeworkId);
        if (homework) {
            JsonObject h = store.homework(homeworkId);
            // A homework must exist, belong to the card's class and be of this set; otherwise the
            // call ends with 40012 before anything is stored.
            if (h == null || !Json.str(h, "class_id", "").equals(Json.str(card, "class_id"))
                    || !setId.equals(Json.str(h, "set_id"))) {
                throw new ApiError("40012", "no such homework of this set: " + homeworkId);
            }
        }
        // The list returned by the last putAnswer is the one scored below, so the state reflects
        // what the store holds after this upload.
        List<JsonObject> answered = null;
        for (JsonObject item : items) {
            answered = store.putAnswer(user, resourceId, setId, homework ? homeworkId : null, item);
        }

        // For course types 4, 5 and 6, every paper item is worth 100, whatever the paper's own
        // maximum is.
        boolean outOf100 = Arrays.asList("4", "5", "6").contains(Json.str(set, "course_type"));
        Map<String, Float> max = new LinkedHashMap<>();
        // Each it.id must equal the entity_id_order key built below. An empty index, meaning no
        // readable paper at link, switches to counting answered items only.
        for (PaperIndex.Item it : papers.items(Json.str(set, "link"))) {
            max.put(it.id, outOf100 ? 100f : it.maxScore);
        }
        boolean indexed = !max.isEmpty();
        float point = 0;
        float total = 0;
        int counted = 0;
        float[] dimSum = new float[4];
        int[] dimCount = new int[4];
        String[] dims = {"fluency", "accuracy", "integrity", "standard"};
        for (JsonObject a : answered) {
            // A missing or unparsable score counts as 0.
            float score = parseFloat(Json.str(a, "score"));
            String key = Json.str(a, "entity_id") + "_" + Json.str(a, "order");
            if (indexed && !max.containsKey(key)) {
                continue;
            }
            // With an index, items A and B each worth 5, answered A=6 and B=3, give point 5+3=8
            // and total 10, so avg_point is 80 and complete is 100. Without an index and not out
            // of 100, each answer is its own maximum, so scores 3 and 4 give point 7, total 7 and
            // avg_point 100.
            float m = indexed ? max.get(key) : (outOf100 ? 100f : score);
            point += Math.max(0, Math.min(score, m));
            // With an index, total is summed afterwards over all paper items, not only the
            // answered ones.
            if (!indexed) {
                total += m;
            }
            counted++;
            JsonObject detail = jsonObject(Json.str(a, "score_detail"));
            // Each dimension is averaged only over the items that carry it, so items without
            // score_detail do not pull the mean down.
            for (int i = 0; i < dims.length; i++) {
                String v = Json.str(detail, dims[i]);
                if (!isEmpty(v)) {
                    dimSum[i] += parseFloat(v);
                    dimCount[i]++;
                }
            }
        }
        if (indexed) {
            for (float m : max.values()) {
                total += m;
            }
        }
        int itemCount = indexed ? max.size() : counted;
        // complete is the share of paper items answered: 3 of 8 gives round(37.5) = 38. Without an
        // index, counted equals itemCount, so it is 100 once anything counted and 0 otherwise.
        int complete = itemCount == 0 ? 0 : Math.round(100f * counted / itemCount);
        // A zero or negative total gives avg_point 0 instead of a division by it.
        int avg = total <= 0 ? 0 : Math.round(100f * point / total);

        JsonObject state = new JsonObject();
        state.addProperty("point", round1(point));
        state.addProperty("avg_point", avg);
        state.addProperty("total_point", round1(total));
        state.addProperty("complete", complete);
        // A homework result picks use_time, submitted and last_complete from the previous result,
        // so a re-upload keeps them. A set score is stored with its column for the listings.
        if (homework) {
            JsonObject old = store.homeworkResult(user, homeworkId);
            JsonObject result = state.deepCopy();
            result.addProperty("use_time", old == null ? 0 : Json.num(old, "use_time", 0));
            if (old != null) {
                Json.pick(old, result, "submitted", "last_complete");
            }
            store.putHomeworkResult(user, homeworkId, result);
        } else {
            JsonObject s = state.deepCopy();
            s.addProperty("set_id", setId);
            s.addProperty("first_column_id", Json.str(set, "type"));
            store.putScore(user, resourceId, s);
        }
        // real_score and dimension_score are added after storing, so they are only in the answer.
        // real_score is the last item's real_score, falling back to its score.
        JsonObject last = items.get(items.size() - 1);
        state.addProperty("real_score", Json.str(last, "real_score", Json.str(last, "score", "")));
        JsonObject dimension = new JsonObject();
        for (int i = 0; i < dims.length; i++) {
            // Each dimension mean is rounded to a whole number and sent as text; it is "" when no
            // item carried that dimension.
            dimension.addProperty(dims[i], dimCount[i] == 0 ? "" : String.valueOf(Math.round(dimSum[i] / dimCount[i])));
        }
        state.add("dimension_score", dimension);
        return state;
    }

    private static boolean isCompositionScore(JsonObject res, JsonObject score) {
        for (JsonElement c : Json.arr(res, "compositions")) {
            if (Json.str(c.getAsJsonObject(), "id", "").equals(Json.str(score, "set_id"))) {
                return true;
            }
        }
        return false;
    }

    /** First-level column of a set ("type"), "8" for a composition. */
    private static String columnOfSet(JsonObject res, String setId) throws ApiError {
        for (JsonElement s : Json.arr(res, "sets")) {
            if (setId.equals(Json.str(s.getAsJsonObject(), "id"))) {
                return Json.str(s.getAsJsonObject(), "type");
            }
        }
        for (JsonElement c : Json.arr(res, "compositions")) {
            if (setId.equals(Json.str(c.getAsJsonObject(), "id"))) {
                return "8";
            }
        }
        throw new ApiError("40012", "no such set: " + setId);
    }

    /**
     * Only these fields of a stored score are sent.
     */
    private static JsonObject scoreItem(JsonObject s) {
        return Json.pick(s, new JsonObject(), "set_id", "first_column_id", "point", "total_point", "avg_point",
                "complete", "update");
    }

    /** A JSON array of ids ("[\"301\",\"302\"]") or one id; empty for none. */
    private static List<String> idList(String param) {
        List<String> ids = new ArrayList<>();
        if (isEmpty(param)) {
            return ids;
        }
        try {
            // Anything other than a JSON array, such as 301, falls through and is taken whole as
            // one id.
            JsonElement e = JsonParser.parseString(param);
            if (e.isJsonArray()) {
                for (JsonElement id : e.getAsJsonArray()) {
                    ids.add(id.getAsString());
                }
                return ids;
            }
        } catch (JsonParseException | IllegalStateException | UnsupportedOperationException e) {
            // not JSON: one id
        }
        ids.add(param);
        return ids;
    }

    static JsonObject jsonObject(String text) {
        try {
            // Null or empty text parses to JSON null and so gives null, as do JSON values that are
            // not objects and text that does not parse.
            JsonElement e = JsonParser.parseString(text == null ? "" : text);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * A mutable one-item list for uploadAnswers.
     */
    private static List<JsonObject> singleton(JsonObject item) {
        List<JsonObject> list = new ArrayList<>();
        list.add(item);
        return list;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    static float parseFloat(String s) {
        try {
            // Surrounding spaces are trimmed. Null and non-numbers give 0, which callers treat as
            // a zero score.
            return s == null ? 0 : Float.parseFloat(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static float floatParam(Map<String, String> p, String key) {
        return parseFloat(p.get(key));
    }

    private static double round1(float f) {
        // Rounds to one decimal, half up: 7.46 becomes round(74.6) = 75 tenths, returned as 7.5.
        return Math.round(f * 10) / 10.0;
    }

    // ---- homework ----

    /** Homework of the class the user's card of resource_id is in. */
    private JsonObject homeworkList(Map<String, String> p, JsonObject user) throws ApiError {
        String resourceId = p.get("resource_id");
        JsonObject card = cardOf(user, resourceId);
        // No status filter and limit -1, so every homework of the class is listed.
        return homeworkAnswer(user, card, null, -1);
    }

    /**
     * Homework of the class of the card with parent_account_id; status 1 to do, 2 done, 3 expired
     * (other = all); at most limit items (0 = no limit); to_do_count counts all that are to do.
     */
    private JsonObject homeworkListV2(Map<String, String> p, JsonObject user) throws ApiError {
        // Unlike m/homework/list, the card is found by parent_account_id rather than resource_id,
        // and the 170005 no-card case does not arise.
        JsonObject card = store.ecardOfParentAccount(user, p.get("parent_account_id"));
        if (card == null) {
            throw new ApiError("30001", "没有可用的E卡");
        }
        return homeworkAnswer(user, card, p.get("status"), intParam(p, "limit", 0));
    }

    /**
     * Shared by both homework lists: it builds an item for each homework of the card's class and
     * resource, counts those still to do, and filters by status and limit.
     */
    private JsonObject homeworkAnswer(JsonObject user, JsonObject card, String status, int limit) throws ApiError {
        String classId = Json.str(card, "class_id");
        // A card whose class the store does not find gets 80004 before any homework is read.
        if (store.schoolClass(classId) == null) {
            throw new ApiError("80004", "还没有加入班级");
        }
        String resourceId = Json.str(card, "resource_id");
        JsonObject res = store.resource(resourceId);
        // Homework end times are compared in seconds since the epoch.
        long now = System.currentTimeMillis() / 1000;
        JsonArray data = new JsonArray();
        int toDo = 0;
        for (JsonObject h : store.homeworkOfClass(classId, resourceId)) {
            JsonObject item = homeworkItem(user, h, res, now);
            // status 1 means done (complete or submitted); expire 1 means the end has passed.
            boolean done = Json.num(item, "status", 0) == 1;
            boolean expired = Json.num(item, "expire", 0) == 1;
            if (!done && !expired) {
                toDo++;
            }
            // "3" lists only expired homework that is not done, since done homework stays done
            // after expiry; any other or missing status lists all.
            boolean wanted = "1".equals(status) ? !done && !expired
                    : "2".equals(status) ? done
                    : "3".equals(status) ? !done && expired
                    : true;
            // limit caps only the listed items, while to_do_count still counts every homework to
            // do. Example: limit 2 with five wanted items lists the first two in the store's
            // order.
            if (wanted && (limit <= 0 || data.size() < limit)) {
                data.add(item);
            }
        }
        JsonObject o = new JsonObject();
        o.add("data", data);
        o.addProperty("to_do_count", toDo);
        return o;
    }

    /** A homework as HomeworkListItemRes: the assignment, its set's files, the user's result. */
    private JsonObject homeworkItem(JsonObject user, JsonObject h, JsonObject res, long now) {
        JsonObject item = Json.pick(h, new JsonObject(), "id", "name", "resource_id", "set_id", "type",
                "course_name", "first_column_id", "column", "end", "exam", "competition", "offline", "lock",
                "show_rank", "composition", "remark", "limit_time", "show_answer_time", "follow_type",
                "instruction");
        JsonObject set = null;
        // The set is searched among sets, then rw_sets, then compositions; a later match replaces
        // an earlier one.
        for (String kind : new String[]{"sets", "rw_sets", "compositions"}) {
            for (JsonElement s : Json.arr(res, kind)) {
                if (Json.str(s.getAsJsonObject(), "id", "").equals(Json.str(h, "set_id"))) {
                    set = s.getAsJsonObject();
                }
            }
        }
        if (set != null) {
            item.addProperty("set_name", Json.str(set, "name"));
            item.addProperty("unit_name", Json.str(set, "unit_name", ""));
            item.addProperty("zip_url", Json.str(set, "link", ""));
            item.addProperty("size", Json.num(set, "size", 0));
            Json.pick(set, item, "base_url", "struct", "instruction");
        }
        item.addProperty("engine_area", Json.str(res, "engine_area", ""));
        // An end before now marks the homework expired; a missing end counts as 0 and so as
        // expired.
        item.addProperty("expire", Json.num(h, "end", 0) < now ? 1 : 0);
        JsonObject result = store.homeworkResult(user, Json.str(h, "id"));
        int complete = result == null ? 0 : Json.num(result, "complete", 0);
        item.addProperty("complete", complete);
        // Done at complete 100, or once the result has a submitted field, whatever its value.
        item.addProperty("status", complete >= 100 || result != null && result.has("submitted") ? 1 : 0);
        if (result != null) {
            Json.pick(result, item, "point", "avg_point", "total_point", "use_time");
        } else {
            item.addProperty("point", 0);
            item.addProperty("avg_point", 0);
            item.addProperty("total_point", Json.num(set, "total_point", 0));
            item.addProperty("use_time", 0);
        }
        return item;
    }

    // ---- pocket ----

    /**
     * Sign-in data for the pocket-course module: a pocket token of the user (accepted by the
     * pocket hosts) and sign = md5(app_key + third_user_id + type + token + app_secret).
     */
    private JsonObject pocketLogin(Map<String, String> p, JsonObject user) throws ApiError {
        // Needs a card of resource_id; the pocket settings are read from store.pocket.
        cardOf(user, p.get("resource_id"));
        String appKey = Json.str(store.pocket, "app_key", "");
        String type = Json.str(store.pocket, "type", "");
        String thirdUserId = Json.str(user, "id");
        String token = store.newPocketSession(user);
        JsonObject o = new JsonObject();
        o.addProperty("third_user_id", thirdUserId);
        o.addProperty("type", type);
        o.addProperty("app_key", appKey);
        o.addProperty("token", token);
        // sign is the md5 of the fields concatenated in exactly this order, with app_secret last;
        // app_secret itself is not in the answer.
        o.addProperty("sign", Store.md5(appKey + thirdUserId + type + token + Json.str(store.pocket, "app_secret", "")));
        return o;
    }

    /**
     * A missing (null) or non-numeric value gives the fallback, because Integer.parseInt throws
     * NumberFormatException for both.
     */
    private static int intParam(Map<String, String> p, String key, int fallback) {
        try {
            return Integer.parseInt(p.get(key));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
