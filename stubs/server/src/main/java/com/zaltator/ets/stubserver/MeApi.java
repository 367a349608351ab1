package com.zaltator.ets.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The me area of the stand-in: profile changes (m/user/change-info), avatar uploads (m/upload/file,
 * served back under http://static.example/upload/), verification codes (code/send) and the
 * password change (user/reset-password), the read state of notifications (m/notify/read), the gift
 * e-card of a new user (m/ecard/get) and the vendor's pages on www.appvendor.example/mobile/
 * (feedback form and its post, the renewal guide). Its accounts, cards and notifications come
 * from the seed file me.json, with the names of the grade, school-year and place ids.
 *
 * <p>No SMS goes out: the code sent to a phone is kept, and {@code stub/sms-inbox?phone=} shows
 * it as the phone would (the tests read it there).
 */
final class MeApi {

    private static final String UPLOAD_URL = "http://static.example/upload/";

    private final Store store;
    private final Map<String, String> gradeNames = new HashMap<>();
    private final Map<String, String> schoolYearNames = new HashMap<>();
    private final Map<String, String> placeNames = new HashMap<>();
    private final Map<String, String> giftResources = new HashMap<>();
    /** phone -> the last verification code sent to it. */
    private final Map<String, String> smsCodes = new HashMap<>();
    /** upload id -> {type, bytes}. */
    private final Map<String, Object[]> uploads = new HashMap<>();
    /** user id -> the feedback texts the user sent. */
    private final Map<String, List<String>> feedback = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int uploadSerial;

    private MeApi(Store store, File seed) throws IOException {
        this.store = store;
        JsonObject me = Json.read(seed).getAsJsonObject();
        for (JsonElement u : Json.arr(me, "users")) {
            store.addUser(u.getAsJsonObject());
        }
        for (JsonElement c : Json.arr(me, "ecards")) {
            store.addEcard(c.getAsJsonObject());
        }
        for (JsonElement n : Json.arr(me, "notifications")) {
            store.addNotification(n.getAsJsonObject());
        }
        names(me, "grade_names", gradeNames);
        names(me, "school_year_names", schoolYearNames);
        names(me, "place_names", placeNames);
        names(me, "gift_resources", giftResources);
    }

    private static void names(JsonObject me, String key, Map<String, String> into) {
        JsonObject o = Json.obj(me, key);
        if (o != null) {
            for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                into.put(e.getKey(), e.getValue().getAsString());
            }
        }
    }

    /** Loads dataDir/me.json and registers the area's calls and pages. */
    static void install(StubServer.Router router, ApiHandler api, Store store, File dataDir) {
        MeApi me;
        try {
            me = new MeApi(store, new File(dataDir, "me.json"));
        } catch (IOException e) {
            throw new IllegalStateException("me.json: " + e, e);
        }
        api.open.put("code/send", (p, u) -> me.codeSend(p));
        api.open.put("stub/sms-inbox", (p, u) -> me.smsInbox(p));
        api.open.put("user/reset-password", (p, u) -> me.resetPassword(p));
        api.withUser.put("m/user/change-info", me::changeInfo);
        api.withUser.put("m/notify/read", me::notifyRead);
        api.withUser.put("m/ecard/get", (p, u) -> me.ecardGet(u));
        router.route("api.example", "/m/upload/file", me::upload);
        api.withUser.put("m/composition/recognize", (p, u) -> RwApi.recognize(me.uploadedBytes(p.get("upload_file_id"))));
        router.route("static.example", "/upload/", me::uploaded);
        router.route("www.appvendor.example", "/mobile/", me::vendorPage);
    }

    // ---- codes and password ----

    /** phone; a code for a new password (no class_id) needs an account of that phone. */
    private JsonObject codeSend(Map<String, String> p) throws ApiHandler.ApiError {
        String phone = p.get("phone");
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw new ApiHandler.ApiError("40012", "手机号格式错误");
        }
        if (!p.containsKey("class_id") && store.userByPhone(phone) == null) {
            throw new ApiHandler.ApiError("170001", "帐号不存在");
        }
        synchronized (this) {
            smsCodes.put(phone, String.format("%04d", random.nextInt(10000)));
        }
        return new JsonObject();
    }

    private synchronized JsonObject smsInbox(Map<String, String> p) throws ApiHandler.ApiError {
        String code = smsCodes.get(p.get("phone"));
        if (code == null) {
            throw new ApiHandler.ApiError("40012", "no code sent to this phone");
        }
        JsonObject data = new JsonObject();
        data.addProperty("phone", p.get("phone"));
        data.addProperty("code", code);
        JsonObject o = new JsonObject();
        o.add("data", data);
        return o;
    }

    /** phone, code (the one sent last, used once), password (md5 of the new one). */
    private JsonObject resetPassword(Map<String, String> p) throws ApiHandler.ApiError {
        JsonObject user = store.userByPhone(p.get("phone"));
        if (user == null) {
            throw new ApiHandler.ApiError("170001", "帐号不存在");
        }
        synchronized (this) {
            String sent = smsCodes.get(p.get("phone"));
            if (sent == null || !sent.equals(p.get("code"))) {
                throw new ApiHandler.ApiError("20004", "手机验证码已失效");
            }
            smsCodes.remove(p.get("phone"));
        }
        String md5 = p.get("password");
        if (md5 == null || !md5.matches("[0-9a-fA-F]{32}")) {
            throw new ApiHandler.ApiError("40012", "密码格式错误");
        }
        store.setPasswordMd5(user, md5);
        return new JsonObject();
    }

    // ---- profile ----

    /** Sets the fields sent: user_name, cover_id (an upload id), grade_id, school_year_id, province_id, city_id. */
    private JsonObject changeInfo(Map<String, String> p, JsonObject user) throws ApiHandler.ApiError {
        String name = p.get("user_name");
        if (name != null && name.trim().isEmpty()) {
            throw new ApiHandler.ApiError("40012", "姓名不能为空");
        }
        String cover = p.get("cover_id");
        synchronized (this) {
            if (cover != null && !uploads.containsKey(cover)) {
                throw new ApiHandler.ApiError("40012", "头像文件不存在");
            }
        }
        synchronized (store) {
            if (name != null) {
                user.addProperty("user_name", name.trim());
            }
            if (cover != null) {
                user.addProperty("avatar", UPLOAD_URL + cover);
            }
            setWithName(user, p, "grade", gradeNames);
            setWithName(user, p, "school_year", schoolYearNames);
            setWithName(user, p, "province", placeNames);
            setWithName(user, p, "city", placeNames);
        }
        return new JsonObject();
    }

    private static void setWithName(JsonObject user, Map<String, String> p, String field, Map<String, String> names) {
        String id = p.get(field + "_id");
        if (id != null) {
            user.addProperty(field + "_id", id);
            user.addProperty(field + "_name", names.containsKey(id) ? names.get(id) : "");
        }
    }

    /** multipart form: token, type, file; answers upload_file_id and upload_file_url. */
    private void upload(HttpExchange ex) throws IOException {
        Map<String, String> fields = new HashMap<>();
        Object[] file = multipart(ex, fields);
        JsonObject o = new JsonObject();
        if (store.userOfToken(fields.get("token")) == null) {
            o.addProperty("code", "80004");
            o.addProperty("msg", "登录已失效，请重新登录");
        } else if (file == null || ((byte[]) file[1]).length == 0) {
            o.addProperty("code", "40012");
            o.addProperty("msg", "file is missing");
        } else {
            String id;
            synchronized (this) {
                id = "up" + (++uploadSerial);
                uploads.put(id, file);
            }
            o.addProperty("code", "0");
            o.addProperty("msg", "");
            o.addProperty("upload_file_id", id);
            o.addProperty("upload_file_url", UPLOAD_URL + id);
        }
        Http.sendJson(ex, 200, o);
    }

    /** The bytes of an upload, or null. */
    private synchronized byte[] uploadedBytes(String id) {
        Object[] file = uploads.get(id);
        return file == null ? null : (byte[]) file[1];
    }

    private void uploaded(HttpExchange ex) throws IOException {
        String id = ex.getRequestURI().getPath().substring("/upload/".length());
        Object[] file;
        synchronized (this) {
            file = uploads.get(id);
        }
        if (file == null) {
            Http.sendText(ex, 404, "not found");
        } else {
            Http.send(ex, 200, (String) file[0], (byte[]) file[1]);
        }
    }

    /** The text fields of a multipart/form-data body into fields; answers the file part {type, bytes}, or null. */
    static Object[] multipart(HttpExchange ex, Map<String, String> fields) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = Http.readBody(ex);
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) {
            return null;
        }
        byte[] delimiter = ("--" + type.substring(b + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
        Object[] file = null;
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headersStart);
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            String name = headerParam(headers, "name");
            if (headers.contains("filename=")) {
                String partType = "application/octet-stream";
                for (String line : headers.split("\r\n")) {
                    if (line.toLowerCase(Locale.ROOT).startsWith("content-type:")) {
                        partType = line.substring(13).trim();
                    }
                }
                file = new Object[]{partType, content};
            } else if (name != null) {
                fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next;
        }
        return file;
    }

    private static String headerParam(String headers, String param) {
        int i = headers.indexOf(" " + param + "=\"");
        if (i < 0) {
            return null;
        }
        int from = i + param.length() + 3;
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---- notifications and the gift card ----

    /** id: one of the user's notifications, from then on read (status 1). */
    private JsonObject notifyRead(Map<String, String> p, JsonObject user) throws ApiHandler.ApiError {
        synchronized (store) {
            for (JsonObject n : store.notificationsOf(user)) {
                if (Json.str(n, "id", "").equals(p.get("id"))) {
                    n.addProperty("status", 1);
                    return new JsonObject();
                }
            }
        }
        throw new ApiHandler.ApiError("40012", "数据已经不存在");
    }

    /**
     * The e-card given to a new user: a trial card of the resource for the user's school year
     * (gift_resources), made once; none for a school year without a gift.
     */
    private JsonObject ecardGet(JsonObject user) {
        JsonObject o = new JsonObject();
        String resourceId = giftResources.get(Json.str(user, "school_year_id", ""));
        if (resourceId == null) {
            return o;
        }
        JsonObject card;
        synchronized (store) {
            card = store.ecardOfResource(user, resourceId);
            if (card == null) {
                String id = "g" + Json.str(user, "id");
                card = new JsonObject();
                card.addProperty("id", id);
                card.addProperty("user_id", Json.str(user, "id"));
                card.addProperty("resource_id", resourceId);
                card.addProperty("account", String.format("%08d", random.nextInt(100000000)));
                card.addProperty("password", String.format("%06d", random.nextInt(1000000)));
                card.addProperty("parent_account_id", id);
                card.addProperty("expire_time", new SimpleDateFormat(Store.TIME_FORMAT, Locale.ROOT)
                        .format(new java.util.Date(System.currentTimeMillis() + 30L * 86400000L)));
                card.addProperty("status", "1");
                card.addProperty("mobile", Json.str(user, "phone"));
                card.addProperty("mobile_support", 1);
                card.addProperty("is_test", 1);
                card.addProperty("can_add_class", 1);
                card.addProperty("class_id", "-1");
                store.addEcard(card);
            }
        }
        JsonObject gift = Json.pick(card, new JsonObject(), "resource_id", "account", "password", "expire_time");
        gift.addProperty("resource_name", Json.str(store.resource(resourceId), "name", ""));
        o.add("gift", gift);
        return o;
    }

    // ---- www.appvendor.example/mobile/ ----

    private void vendorPage(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = Http.params(ex);
        if (path.equals("/mobile/renews.html")) {
            html(ex, 200, "官网续费指南", "<ol><li>在“我的易卡”中找到要续费的易卡，记下卡号。</li>"
                    + "<li>在易卡商城购买同一资源的新卡。</li>"
                    + "<li>回到应用，选择“续费”，输入新卡的卡号和密码，有效期将累加到原卡上。</li></ol>");
            return;
        }
        JsonObject user = store.userOfToken(p.get("token"));
        if (path.equals("/mobile/feedback.html")) {
            html(ex, user == null ? 401 : 200, "意见反馈", user == null ? "<p>请先登录</p>" : feedbackForm(user, p.get("token"), ""));
        } else if (path.equals("/mobile/feedback") && "POST".equalsIgnoreCase(ex.getRequestMethod())) {
            String content = p.get("content") == null ? "" : p.get("content").trim();
            if (user == null) {
                html(ex, 401, "意见反馈", "<p>请先登录</p>");
            } else if (content.isEmpty()) {
                html(ex, 400, "意见反馈", feedbackForm(user, p.get("token"), "请填写反馈内容"));
            } else {
                synchronized (this) {
                    feedback.computeIfAbsent(Json.str(user, "id"), k -> new ArrayList<>()).add(content);
                }
                html(ex, 200, "意见反馈", feedbackForm(user, p.get("token"), "感谢你的反馈，我们会尽快处理"));
            }
        } else {
            Http.sendText(ex, 404, "not found");
        }
    }

    /** The form (the page refuses an empty text before posting; the server does too), then the user's earlier feedback. */
    private String feedbackForm(JsonObject user, String token, String message) {
        StringBuilder sb = new StringBuilder();
        if (!message.isEmpty()) {
            sb.append("<p id=\"message\">").append(escape(message)).append("</p>");
        }
        sb.append("<form id=\"feedback\" method=\"post\" action=\"/mobile/feedback\" onsubmit=\"")
                .append("if(!this.content.value.trim()){document.getElementById('message').textContent='请填写反馈内容';return false;}")
                .append("\"><input type=\"hidden\" name=\"token\" value=\"").append(escape(token))
                .append("\"><textarea name=\"content\" rows=\"6\" placeholder=\"请输入你的意见或建议\"></textarea>")
                .append("<button type=\"submit\">提交</button></form>");
        if (message.isEmpty()) {
            sb.append("<p id=\"message\"></p>");
        }
        List<String> sent;
        synchronized (this) {
            sent = new ArrayList<>(feedback.getOrDefault(Json.str(user, "id"), new ArrayList<>()));
        }
        if (!sent.isEmpty()) {
            sb.append("<h2>我的反馈</h2><ul id=\"sent\">");
            for (String s : sent) {
                sb.append("<li>").append(escape(s)).append("</li>");
            }
            sb.append("</ul>");
        }
        return sb.toString();
    }

    private static void html(HttpExchange ex, int status, String title, String body) throws IOException {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1>" + body + "</body></html>";
        Http.send(ex, status, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
