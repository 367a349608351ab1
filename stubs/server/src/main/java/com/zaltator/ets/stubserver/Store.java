package com.zaltator.ets.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The server's state, in memory: loaded from the seed files of the data folder at start, changed
 * by the requests (sessions, records, scores and uploaded item scores, reports), never written back.
 *
 * <p>Seed files: config.json (system config values), advertisements.json, users.json (with the
 * plain password), teachers.json, classes.json, ecards.json (cards of the users, each with its
 * resource and, if bound, its class), resources.json (per resource: columns, sets, compositions,
 * banners, modules of the learn tab, recommended columns), homework.json (assigned to a class),
 * notifications.json (per user), scores.json (scores of sets a user has already done).
 */
final class Store {

    static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    final JsonObject config;
    final JsonObject pocket;
    final List<JsonObject> advertisements;
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, String> passwordMd5 = new HashMap<>();
    private final Map<String, JsonObject> teachers = new LinkedHashMap<>();
    private final Map<String, JsonObject> classes = new LinkedHashMap<>();
    private final List<JsonObject> ecards = new ArrayList<>();
    private final Map<String, JsonObject> resources = new LinkedHashMap<>();
    private final List<JsonObject> homework = new ArrayList<>();
    private final List<JsonObject> notifications = new ArrayList<>();

    /** token -> user id; each user has one live token (a new login ends the older session). */
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, String> liveToken = new HashMap<>();
    /** user|resource|system|type -> record content. */
    private final Map<String, JsonElement> records = new HashMap<>();
    /** user|resource|set -> score of a set {set_id, first_column_id, point, total_point, avg_point, complete, update}. */
    private final Map<String, JsonObject> scores = new LinkedHashMap<>();
    /** user|homework -> result {complete, point, avg_point, total_point, use_time}; filled by the score uploads of a homework. */
    private final Map<String, JsonObject> homeworkResults = new HashMap<>();
    /** user|resource|set|homework ("" outside a homework) -> "<entity_id>_<order>" -> the item's uploaded score. */
    private final Map<String, Map<String, JsonObject>> answers = new HashMap<>();
    /** user id -> account of the card the user last chose (user/set-recent-resource). */
    private final Map<String, String> recentAccount = new HashMap<>();
    /** pocket token -> user id, handed out by m/pocket/login. */
    private final Map<String, String> pocketSessions = new HashMap<>();
    private final Map<String, Long> pocketSessionStart = new HashMap<>();
    private final List<Map<String, String>> logReports = new ArrayList<>();
    private final Map<String, Long> pushOptionSet = new HashMap<>();
    private final Map<String, Long> policyUploads = new HashMap<>();

    private final byte[] secret = new byte[32];
    private final long startMillis = System.currentTimeMillis();
    private long tokenSerial;

    private Store(File dir) throws IOException {
        new SecureRandom().nextBytes(secret);
        config = Json.read(new File(dir, "config.json")).getAsJsonObject();
        pocket = Json.obj(config, "pocket") != null ? config.remove("pocket").getAsJsonObject() : new JsonObject();
        advertisements = objects(new File(dir, "advertisements.json"));
        for (JsonObject u : objects(new File(dir, "users.json"))) {
            String id = Json.str(u, "id");
            passwordMd5.put(id, md5(Json.str(u, "password", "")));
            u.remove("password");
            users.put(id, u);
        }
        for (JsonObject t : objects(new File(dir, "teachers.json"))) {
            teachers.put(Json.str(t, "id"), t);
        }
        for (JsonObject c : objects(new File(dir, "classes.json"))) {
            classes.put(Json.str(c, "id"), c);
        }
        ecards.addAll(objects(new File(dir, "ecards.json")));
        for (JsonObject r : objects(new File(dir, "resources.json"))) {
            resources.put(Json.str(r, "id"), r);
        }
        for (JsonObject h : objects(new File(dir, "homework.json"))) {
            // "days_left" in the seed: the homework ends that many days after the server started.
            if (!h.has("end")) {
                h.addProperty("end", startMillis / 1000 + Json.num(h, "days_left", 7) * 86400L);
            }
            homework.add(h);
        }
        notifications.addAll(objects(new File(dir, "notifications.json")));
        for (JsonObject s : objects(new File(dir, "scores.json"))) {
            JsonObject user = users.get(Json.str(s, "user_id"));
            String resourceId = Json.str(s, "resource_id");
            s.remove("user_id");
            s.remove("resource_id");
            putScore(user, resourceId, s);
        }
    }

    static Store load(File dir) throws IOException {
        return new Store(dir);
    }

    private static List<JsonObject> objects(File file) throws IOException {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : Json.read(file).getAsJsonArray()) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    // ---- users and sessions ----

    synchronized JsonObject userByPhone(String phone) {
        for (JsonObject u : users.values()) {
            if (phone != null && phone.equals(Json.str(u, "phone"))) {
                return u;
            }
        }
        return null;
    }

    synchronized JsonObject user(String id) {
        return users.get(id);
    }

    synchronized boolean passwordMatches(JsonObject user, String md5) {
        return md5 != null && md5.equalsIgnoreCase(passwordMd5.get(Json.str(user, "id")));
    }

    /** A new token for the user (JWT-shaped, payload {"id":..}); the user's older token stops working. */
    synchronized String newSession(JsonObject user) {
        String id = Json.str(user, "id");
        String old = liveToken.remove(id);
        if (old != null) {
            sessions.remove(old);
        }
        String header = b64url("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
        String payload;
        // The app decodes the payload with the plain Base64 alphabet, so the serial is stepped
        // until the base64url text has no '-' or '_' (then both alphabets read it alike).
        do {
            tokenSerial++;
            JsonObject p = new JsonObject();
            p.addProperty("id", id);
            p.addProperty("phone", Json.str(user, "phone"));
            p.addProperty("iat", System.currentTimeMillis() / 1000);
            p.addProperty("jti", tokenSerial);
            payload = b64url(p.toString().getBytes(StandardCharsets.UTF_8));
        } while (payload.indexOf('-') >= 0 || payload.indexOf('_') >= 0);
        String token = header + "." + payload + "." + b64url(hmac(header + "." + payload));
        sessions.put(token, id);
        liveToken.put(id, token);
        return token;
    }

    /** The user of a live token, or null. */
    synchronized JsonObject userOfToken(String token) {
        String id = token == null ? null : sessions.get(token);
        return id == null ? null : users.get(id);
    }

    synchronized void endSession(String token) {
        String id = sessions.remove(token);
        if (id != null && token.equals(liveToken.get(id))) {
            liveToken.remove(id);
        }
    }

    synchronized String newPocketSession(JsonObject user) {
        byte[] b = new byte[16];
        new SecureRandom().nextBytes(b);
        String token = hex(b);
        pocketSessions.put(token, Json.str(user, "id"));
        pocketSessionStart.put(token, System.currentTimeMillis());
        return token;
    }

    /** The token's user; null when unknown or past the user's pocket_token_ttl (s, when set). */
    synchronized JsonObject userOfPocketToken(String token) {
        String id = token == null ? null : pocketSessions.get(token);
        JsonObject user = id == null ? null : users.get(id);
        int ttl = Json.num(user, "pocket_token_ttl", 0);
        if (ttl > 0 && System.currentTimeMillis() - pocketSessionStart.get(token) > ttl * 1000L) {
            pocketSessions.remove(token);
            return null;
        }
        return user;
    }

    // ---- school ----

    synchronized JsonObject schoolClass(String id) {
        return id == null ? null : classes.get(id);
    }

    synchronized JsonObject teacher(String id) {
        return id == null ? null : teachers.get(id);
    }

    // ---- e-cards and resources ----

    synchronized List<JsonObject> ecardsOf(JsonObject user) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : ecards) {
            if (Json.str(user, "id").equals(Json.str(c, "user_id"))) {
                list.add(c);
            }
        }
        return list;
    }

    /** The user's card of a resource (the latest-expiring one when there are several), or null. */
    synchronized JsonObject ecardOfResource(JsonObject user, String resourceId) {
        JsonObject best = null;
        for (JsonObject c : ecardsOf(user)) {
            if (resourceId != null && resourceId.equals(Json.str(c, "resource_id"))
                    && (best == null || Json.str(c, "expire_time", "").compareTo(Json.str(best, "expire_time", "")) > 0)) {
                best = c;
            }
        }
        return best;
    }

    synchronized JsonObject ecardOfParentAccount(JsonObject user, String parentAccountId) {
        for (JsonObject c : ecardsOf(user)) {
            if (parentAccountId != null && parentAccountId.equals(Json.str(c, "parent_account_id"))) {
                return c;
            }
        }
        return null;
    }

    synchronized JsonObject resource(String id) {
        return id == null ? null : resources.get(id);
    }

    static boolean expired(JsonObject ecard) {
        String t = Json.str(ecard, "expire_time");
        if (t == null || t.isEmpty()) {
            return false;
        }
        try {
            return new SimpleDateFormat(TIME_FORMAT, Locale.ROOT).parse(t).getTime() < System.currentTimeMillis();
        } catch (ParseException e) {
            return false;
        }
    }

    // ---- homework ----

    synchronized List<JsonObject> homeworkOfClass(String classId, String resourceId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject h : homework) {
            if (classId != null && classId.equals(Json.str(h, "class_id"))
                    && (resourceId == null || resourceId.equals(Json.str(h, "resource_id")))) {
                list.add(h);
            }
        }
        return list;
    }

    synchronized JsonObject homeworkResult(JsonObject user, String homeworkId) {
        return homeworkResults.get(Json.str(user, "id") + "|" + homeworkId);
    }

    synchronized void putHomeworkResult(JsonObject user, String homeworkId, JsonObject result) {
        homeworkResults.put(Json.str(user, "id") + "|" + homeworkId, result);
    }

    synchronized JsonObject homework(String id) {
        for (JsonObject h : homework) {
            if (id != null && id.equals(Json.str(h, "id"))) {
                return h;
            }
        }
        return null;
    }

    // ---- scores ----

    /** The user's scores of the sets of one resource, in the order they were first saved. */
    synchronized List<JsonObject> scoresOf(JsonObject user, String resourceId) {
        String prefix = Json.str(user, "id") + "|" + resourceId + "|";
        List<JsonObject> list = new ArrayList<>();
        for (Map.Entry<String, JsonObject> e : scores.entrySet()) {
            if (e.getKey().startsWith(prefix)) {
                list.add(e.getValue());
            }
        }
        return list;
    }

    /**
     * Keeps one item's uploaded score (a later upload of the same item replaces it) and answers all
     * the items kept for that set (and homework) so far, in the order first uploaded.
     */
    synchronized List<JsonObject> putAnswer(JsonObject user, String resourceId, String setId, String homeworkId,
                                            JsonObject item) {
        String key = Json.str(user, "id") + "|" + resourceId + "|" + setId + "|" + (homeworkId == null ? "" : homeworkId);
        Map<String, JsonObject> items = answers.get(key);
        if (items == null) {
            items = new LinkedHashMap<>();
            answers.put(key, items);
        }
        items.put(Json.str(item, "entity_id") + "_" + Json.str(item, "order"), item);
        return new ArrayList<>(items.values());
    }

    synchronized void putScore(JsonObject user, String resourceId, JsonObject score) {
        score.addProperty("update", new SimpleDateFormat(TIME_FORMAT, Locale.ROOT).format(new java.util.Date()));
        scores.put(Json.str(user, "id") + "|" + resourceId + "|" + Json.str(score, "set_id"), score);
    }

    // ---- records, notifications, reports ----

    synchronized JsonElement record(JsonObject user, String resourceId, String system, String type) {
        return records.get(Json.str(user, "id") + "|" + resourceId + "|" + system + "|" + type);
    }

    synchronized void putRecord(JsonObject user, String resourceId, String system, String type, JsonElement content) {
        records.put(Json.str(user, "id") + "|" + resourceId + "|" + system + "|" + type, content);
    }

    synchronized List<JsonObject> notificationsOf(JsonObject user) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject n : notifications) {
            if (Json.str(user, "id").equals(Json.str(n, "user_id"))) {
                list.add(n);
            }
        }
        return list;
    }

    synchronized void addLogReport(Map<String, String> report) {
        logReports.add(Collections.unmodifiableMap(new LinkedHashMap<>(report)));
    }

    synchronized void setRecentAccount(JsonObject user, String account) {
        recentAccount.put(Json.str(user, "id"), account);
    }

    synchronized String recentAccount(JsonObject user) {
        return recentAccount.get(Json.str(user, "id"));
    }

    synchronized void setPushOption(JsonObject user) {
        pushOptionSet.put(Json.str(user, "id"), System.currentTimeMillis());
    }

    synchronized void putPolicyUpload(JsonObject user) {
        policyUploads.put(Json.str(user, "id"), System.currentTimeMillis());
    }

    // ---- accounts added by the me area's seed (MeApi) and changed by their owners ----

    /** Adds a user of another seed file (with its plain "password", which is not kept). */
    synchronized void addUser(JsonObject u) {
        String id = Json.str(u, "id");
        passwordMd5.put(id, md5(Json.str(u, "password", "")));
        u.remove("password");
        users.put(id, u);
    }

    synchronized void setPasswordMd5(JsonObject user, String md5) {
        passwordMd5.put(Json.str(user, "id"), md5.toLowerCase(Locale.ROOT));
    }

    synchronized void addEcard(JsonObject ecard) {
        ecards.add(ecard);
    }

    synchronized void addNotification(JsonObject notification) {
        notifications.add(notification);
    }

    // ---- crypto helpers ----

    static String md5(String s) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    byte[] hmac(String s) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret, "HmacSHA256"));
            return mac.doFinal(s.getBytes(StandardCharsets.UTF_8));
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    private static String b64url(byte[] b) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    // ---- cards to add, teachers' classes ----

    /** The card of an account, added to a user or not, or null. */
    synchronized JsonObject ecardByAccount(String account) {
        for (JsonObject c : ecards) {
            if (account != null && account.equals(Json.str(c, "account"))) {
                return c;
            }
        }
        return null;
    }

    synchronized JsonObject teacherByPhoneOrId(String key) {
        for (JsonObject t : teachers.values()) {
            if (key != null && (key.equals(Json.str(t, "phone")) || key.equals(Json.str(t, "id")))) {
                return t;
            }
        }
        return null;
    }

    synchronized List<JsonObject> classesOfTeacher(String teacherId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : classes.values()) {
            if (teacherId != null && teacherId.equals(Json.str(c, "teacher_id"))) {
                list.add(c);
            }
        }
        return list;
    }

    /** The items kept for a set (and homework, or null) so far, in the order first uploaded; empty when none. */
    synchronized List<JsonObject> answersOf(JsonObject user, String resourceId, String setId, String homeworkId) {
        Map<String, JsonObject> items = answers.get(Json.str(user, "id") + "|" + resourceId + "|" + setId + "|"
                + (homeworkId == null ? "" : homeworkId));
        return items == null ? new ArrayList<>() : new ArrayList<>(items.values());
    }

    /** user id -> result of each user who has one for the homework. */
    synchronized Map<String, JsonObject> homeworkResultsOf(String homeworkId) {
        Map<String, JsonObject> results = new LinkedHashMap<>();
        for (Map.Entry<String, JsonObject> e : homeworkResults.entrySet()) {
            if (e.getKey().endsWith("|" + homeworkId)) {
                results.put(e.getKey().substring(0, e.getKey().length() - homeworkId.length() - 1), e.getValue());
            }
        }
        return results;
    }

    /** Drops the kept items of a set (and homework, or null) and, outside a homework, the set's score. */
    synchronized void clearSet(JsonObject user, String resourceId, String setId, String homeworkId) {
        answers.remove(Json.str(user, "id") + "|" + resourceId + "|" + setId + "|" + (homeworkId == null ? "" : homeworkId));
        if (homeworkId == null) {
            scores.remove(Json.str(user, "id") + "|" + resourceId + "|" + setId);
        }
    }
}
