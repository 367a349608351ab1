package com.zaltator.ets.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The pocket-course servers (every host that the pocket module names, paths under /apppocket/):
 * the module's sign-in with the sign that m/pocket/login hands out, the user's pocket profile,
 * the container config, courses with lessons and teachers by grade, subject and type, banners,
 * the home and category parameters, search, the H5 course detail and cart pages, and a cart per
 * user. Seeded from pocket.json; answers {"errorCode":0,"errorInfo":"","result":...}, a failure
 * {"errorCode":code,"errorInfo":message}.
 */
final class PocketHandler {

    static final String[] HOSTS = {"www.school.example", "www.learning.example", "www.edu-platform.example",
            "www.learning-platform.example", "www.portal.example", "www.edu-portal.example",
            "www.learning-portal.example", "www.study.example", "www.school-portal.example"};

    interface Call {
        JsonElement answer(Map<String, String> p, JsonObject user) throws ApiHandler.ApiError;
    }

    private final Store store;
    private final JsonObject seed;
    final Map<String, JsonObject> courses = new LinkedHashMap<>();
    private final Map<String, JsonObject> teachers = new HashMap<>();
    /** user id -> course ids in the cart, in the order added. */
    private final Map<String, Set<String>> carts = new HashMap<>();
    final Map<String, Call> calls = new HashMap<>();

    PocketHandler(Store store, File dataDir) {
        this.store = store;
        try {
            seed = Json.read(new File(dataDir, "pocket.json")).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (JsonElement t : Json.arr(seed, "teachers")) {
            teachers.put(Json.str(t.getAsJsonObject(), "id"), t.getAsJsonObject());
        }
        for (JsonElement c : Json.arr(seed, "courses")) {
            courses.put(Json.str(c.getAsJsonObject(), "id"), c.getAsJsonObject());
        }
        calls.put("course/getContainerConfig", (p, u) -> Json.obj(seed, "config"));
        calls.put("course/search/getHomeParam", (p, u) -> params());
        calls.put("course/search/getCategoryParam", (p, u) -> params());
        calls.put("course/user/getBanner", (p, u) -> Json.arr(seed, "banners"));
        calls.put("course/user/getHomeSubjectCourseData", this::homeSubjectCourses);
        calls.put("course/search/getHomeSubjectCourseData", this::homeSubjectCourses);
        calls.put("course/search/getCategoryCourse", this::categoryCourses);
        calls.put("course/suggest", this::suggest);
        calls.put("course/user/courseDetail", (p, u) -> course(courseOf(p), u));
        calls.put("course/user/getBuyCourseNum", (p, u) -> {
            JsonObject o = new JsonObject();
            o.addProperty("courseNum", bought(u).size());
            return o;
        });
        calls.put("course/user/getSuperValuCourseList", this::superValue);
        calls.put("course/user/getMyCourseNotPay", this::myCourseNotPay);
        calls.put("course/user/getPopularPocket", this::popular);
        calls.put("shopping/user/getCartItemsCount", (p, u) -> {
            JsonObject o = new JsonObject();
            o.addProperty("totalCount", cart(u).size());
            return o;
        });
        calls.put("shopping/user/getCartItems", this::cartItems);
        calls.put("shopping/user/select", this::packageCourses);
        calls.put("shopping/user/addToCart", this::addToCart);
        calls.put("shopping/user/deleteCartItem", this::deleteCartItems);
    }

    /** Serves /apppocket/ on each pocket host. */
    void routeIn(StubServer.Router router) {
        for (String host : HOSTS) {
            router.route(host, "/apppocket/", this::handle);
        }
    }

    void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("^/+apppocket/+", "");
        Map<String, String> p = Http.params(ex);
        if (path.equals("course/pocket/detail") || path.equals("shopping/cart")) {
            page(ex, path, p);
            return;
        }
        JsonObject body = new JsonObject();
        try {
            JsonElement result;
            if (path.equals("login/getUserInfo")) {
                result = userInfo(p);
            } else {
                Call call = calls.get(path);
                if (call == null) {
                    throw new ApiHandler.ApiError("404", "no such call: " + path);
                }
                JsonObject user = store.userOfPocketToken(p.get("token"));
                if (user == null) {
                    throw new ApiHandler.ApiError("3001", "Token已经过期，请重新登录");
                }
                result = call.answer(p, user);
            }
            body.addProperty("errorCode", 0);
            body.addProperty("errorInfo", "");
            body.add("result", result);
        } catch (ApiHandler.ApiError e) {
            body.addProperty("errorCode", Integer.parseInt(e.code));
            body.addProperty("errorInfo", e.getMessage());
        }
        Http.sendJson(ex, 200, body);
    }

    /** The sign of m/pocket/login, checked as that call made it: the pocket user's profile. */
    private JsonObject userInfo(Map<String, String> p) throws ApiHandler.ApiError {
        JsonObject user = store.userOfPocketToken(p.get("token"));
        String sign = Store.md5(p.get("app_key") + p.get("third_user_id") + p.get("type") + p.get("token")
                + Json.str(store.pocket, "app_secret", ""));
        if (user == null || !sign.equalsIgnoreCase(String.valueOf(p.get("sign")))
                || !Json.str(user, "id").equals(p.get("third_user_id"))) {
            throw new ApiHandler.ApiError("11002", "登录信息无效");
        }
        JsonObject o = new JsonObject();
        o.addProperty("role", "student");
        o.addProperty("id", Json.str(user, "id"));
        o.addProperty("token", p.get("token"));
        o.addProperty("name", Json.str(user, "user_name"));
        JsonObject clazz = new JsonObject();
        clazz.addProperty("gradeCode", gradeCode(user));
        clazz.addProperty("name", Json.str(user, "grade_name"));
        clazz.addProperty("phase", phaseOf(gradeCode(user)));
        o.add("clazzInfo", clazz);
        JsonObject info = new JsonObject();
        info.addProperty("id", Json.str(user, "id"));
        info.addProperty("name", Json.str(user, "user_name"));
        info.addProperty("avatar", Json.str(user, "avatar"));
        o.add("userInfo", info);
        return o;
    }

    static String gradeCode(JsonObject user) {
        return String.format(Locale.ROOT, "%02d", Integer.parseInt(Json.str(user, "grade_id", "7")));
    }

    /** The code of the seed phase whose grades hold this grade (null when none does). */
    private String phaseOf(String grade) {
        for (JsonElement phase : Json.arr(seed, "phases")) {
            for (JsonElement g : Json.arr(phase.getAsJsonObject(), "courseGrades")) {
                if (Json.str(g.getAsJsonObject(), "code").equals(grade)) {
                    return Json.str(phase.getAsJsonObject(), "code");
                }
            }
        }
        return null;
    }

    private JsonObject params() {
        JsonObject o = new JsonObject();
        o.add("phases", Json.arr(seed, "phases"));
        o.add("subjects", Json.arr(seed, "subjects"));
        o.add("types", Json.arr(seed, "types"));
        o.add("banners", Json.arr(seed, "banners"));
        return o;
    }

    /** The courses of a grade (the user's when none is asked), one folder per subject. */
    private JsonObject homeSubjectCourses(Map<String, String> p, JsonObject user) {
        String grade = p.getOrDefault("gradeCode", gradeCode(user));
        List<JsonObject> found = filter(grade, p.get("subjectCode"), null, null);
        JsonObject o = pager(found, user, 1, found.size());
        Map<String, JsonObject> folders = new LinkedHashMap<>();
        for (JsonObject c : found) {
            JsonObject folder = folders.computeIfAbsent(Json.str(c, "subjectCode"), k -> {
                JsonObject f = new JsonObject();
                f.addProperty("id", k);
                f.addProperty("name", Json.str(c, "subjectName"));
                f.add("courseList", new JsonArray());
                return f;
            });
            folder.getAsJsonArray("courseList").add(course(c, user));
        }
        JsonArray list = new JsonArray();
        folders.values().forEach(list::add);
        JsonObject r = new JsonObject();
        r.add("coursePager", o);
        r.add("subjectFolders", list);
        return r;
    }

    /**
     * Courses by grade, subject and type, or by a key word in the name or subject (the name then
     * marks it with <em> as "highlight"), a page at a time.
     */
    private JsonObject categoryCourses(Map<String, String> p, JsonObject user) {
        String type = p.containsKey("courseType") ? p.get("courseType") : p.get("type");
        String key = p.getOrDefault("keyword", "").trim();
        JsonObject o = pager(filter(p.get("gradeCode"), p.get("subjectCode"), type, key.isEmpty() ? null : key),
                user, num(p, "pageIndex", 1), num(p, "pageSize", 10));
        for (JsonElement e : o.getAsJsonArray("list")) {
            JsonObject c = e.getAsJsonObject();
            if (!key.isEmpty()) {
                c.addProperty("highlight", Json.str(c, "name").replace(key, "<em>" + key + "</em>"));
            }
        }
        return o;
    }

    /** Courses related to one: the others of its grade. */
    /** A course with its union courses (pCourses): the others of each package holding it. */
    private JsonObject suggest(Map<String, String> p, JsonObject user) throws ApiHandler.ApiError {
        JsonObject c = courseOf(p);
        JsonArray union = new JsonArray();
        for (JsonElement e : Json.arr(seed, "packages")) {
            JsonArray held = Json.arr(e.getAsJsonObject(), "courses");
            if (held.contains(c.get("id"))) {
                for (JsonElement id : held) {
                    if (!id.equals(c.get("id"))) {
                        union.add(course(courses.get(id.getAsString()), user));
                    }
                }
            }
        }
        JsonObject o = new JsonObject();
        o.add("course", course(c, user));
        o.add("pCourses", union);
        return o;
    }

    private List<JsonObject> filter(String grade, String subject, String type, String keyword) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : courses.values()) {
            if (matches(grade, c, "gradeCode") && matches(subject, c, "subjectCode") && matches(type, c, "courseType")
                    && (keyword == null || Json.str(c, "name").contains(keyword.trim())
                    || Json.str(c, "subjectName").contains(keyword.trim()))) {
                out.add(c);
            }
        }
        return out;
    }

    private static boolean matches(String wanted, JsonObject c, String key) {
        return wanted == null || wanted.isEmpty() || wanted.equals(Json.str(c, key));
    }

    private JsonObject pager(List<JsonObject> found, JsonObject user, int page, int size) {
        JsonArray list = new JsonArray();
        int from = Math.max(0, (page - 1) * Math.max(size, 1));
        for (int i = from; i < found.size() && i < from + Math.max(size, 1); i++) {
            list.add(course(found.get(i), user));
        }
        JsonObject o = new JsonObject();
        o.add("list", list);
        o.addProperty("totalCount", found.size());
        return o;
    }

    private JsonObject courseOf(Map<String, String> p) throws ApiHandler.ApiError {
        JsonObject c = courses.get(p.get("courseId"));
        if (c == null) {
            throw new ApiHandler.ApiError("20001", "课程不存在");
        }
        return c;
    }

    /** The courses of a package (activityId), or else of a grade and subject, a page at a time. */
    private JsonObject packageCourses(Map<String, String> p, JsonObject user) {
        List<JsonObject> found = new ArrayList<>();
        JsonObject pack = packageOf(p.get("activityId"));
        if (pack != null) {
            for (JsonElement id : Json.arr(pack, "courses")) {
                found.add(courses.get(id.getAsString()));
            }
        } else if (p.get("activityId") == null) {
            found = filter(p.get("gradeCode"), p.get("subjectCode"), null, null);
        }
        return pager(found, user, num(p, "pageIndex", 1), num(p, "pageSize", 10));
    }

    private JsonObject packageOf(String id) {
        for (JsonElement e : Json.arr(seed, "packages")) {
            if (Json.str(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A course as the app's SpecialCourseInfo reads it, with lessons and teachers. */
    JsonObject course(JsonObject c, JsonObject user) {
        JsonObject o = Json.pick(c, new JsonObject(), "id", "name", "subjectCode", "subjectName",
                "gradeCode", "gradeName", "price", "discountPrice", "buyCount", "maxJoinCount");
        o.addProperty("originDiscountPrice", Json.num(c, "discountPrice", 0) * 100); // in cents
        o.add("lectures", people(Json.arr(c, "teachers")));
        o.add("assistants", people(Json.arr(c, "assistants")));
        JsonArray lessons = new JsonArray();
        // the first lesson: the course's firstLesson, else 2027-01-01 08:00 (UTC+8); one a week
        long start = c.has("firstLesson") ? c.get("firstLesson").getAsLong() : 1798761600000L;
        int sort = 1;
        for (JsonElement title : Json.arr(c, "lessons")) {
            JsonObject l = new JsonObject();
            l.addProperty("id", Json.str(c, "id") + "-" + sort);
            l.addProperty("courseId", Json.str(c, "id"));
            l.addProperty("title", title.getAsString());
            l.addProperty("sort", sort);
            l.addProperty("teacherId", Json.arr(c, "teachers").get(0).getAsString());
            l.addProperty("beginTime", start + (sort - 1) * 7 * 86400000L);
            l.addProperty("endTime", start + (sort - 1) * 7 * 86400000L + 5400000L);
            lessons.add(l);
            sort++;
        }
        o.add("lessions", lessons);
        o.addProperty("lessionCount", lessons.size());
        o.addProperty("beginTime", start);
        o.addProperty("endTime", start + (sort - 2) * 7 * 86400000L + 5400000L);
        o.addProperty("isInSale", true);
        o.addProperty("isBuy", bought(user).contains(new JsonPrimitive(Json.str(c, "id"))));
        o.addProperty("inCart", cart(user).contains(Json.str(c, "id")));
        return o;
    }

    JsonArray people(JsonArray ids) {
        JsonArray out = new JsonArray();
        for (JsonElement id : ids) {
            out.add(teachers.get(id.getAsString()).deepCopy());
        }
        return out;
    }

    /** The home's popular block (seed "popular"): the courses of the user's grade, most bought first. */
    private JsonObject popular(Map<String, String> p, JsonObject user) {
        JsonObject o = Json.obj(seed, "popular").deepCopy();
        List<JsonObject> found = filter(gradeCode(user), null, null, null);
        found.sort((a, b) -> Integer.compare(Json.num(b, "buyCount", 0), Json.num(a, "buyCount", 0)));
        JsonArray list = new JsonArray();
        for (JsonObject c : found) {
            list.add(course(c, user));
        }
        o.add("courses", list);
        return o;
    }

    private JsonObject superValue(Map<String, String> p, JsonObject user) {
        JsonObject sv = Json.obj(seed, "superValue");
        JsonObject o = new JsonObject();
        o.addProperty("copywriting", Json.str(sv, "copywriting"));
        JsonArray list = new JsonArray();
        for (JsonElement id : Json.arr(sv, "courses")) {
            list.add(course(courses.get(id.getAsString()), user));
        }
        o.add("courseList", list);
        return o;
    }

    /** "My course" of a user who bought none: the free trial lessons and the super-value link. */
    private JsonObject myCourseNotPay(Map<String, String> p, JsonObject user) {
        JsonObject o = new JsonObject();
        o.addProperty("copywritingHead", "你还没有购买课程，先来免费试听吧");
        o.addProperty("copywritingFoot", "查看更多超值好课");
        o.addProperty("superValuCid", Json.arr(Json.obj(seed, "superValue"), "courses").get(0).getAsString());
        JsonArray lessons = new JsonArray();
        for (JsonObject c : courses.values()) {
            if (Json.num(c, "discountPrice", 1) == 0) {
                JsonObject l = course(c, user).getAsJsonArray("lessions").get(0).getAsJsonObject();
                l.addProperty("teacherName", Json.str(teachers.get(Json.arr(c, "teachers").get(0).getAsString()), "name"));
                lessons.add(l);
            }
        }
        o.add("auditionLessions", lessons);
        return o;
    }

    /** The courses a user has bought (seed "bought": user id -> course ids). */
    synchronized JsonArray bought(JsonObject user) {
        JsonObject all = Json.obj(seed, "bought");
        if (!all.has(Json.str(user, "id"))) {
            all.add(Json.str(user, "id"), new JsonArray());
        }
        return all.getAsJsonArray(Json.str(user, "id"));
    }

    /** The user now holds the course (a paid order's, or a seed's). */
    synchronized void buy(JsonObject user, String courseId) {
        if (!bought(user).contains(new JsonPrimitive(courseId))) {
            bought(user).add(courseId);
        }
    }

    private synchronized Set<String> cart(JsonObject user) {
        return carts.computeIfAbsent(Json.str(user, "id"), k -> new LinkedHashSet<>());
    }

    private JsonObject cartItems(Map<String, String> p, JsonObject user) {
        List<JsonObject> found = new ArrayList<>();
        synchronized (this) {
            for (String id : cart(user)) {
                found.add(courses.get(id));
            }
        }
        JsonObject o = pager(found, user, num(p, "pageIndex", 1), num(p, "pageSize", 10));
        for (JsonElement e : o.getAsJsonArray("list")) {
            JsonObject good = e.getAsJsonObject();
            good.addProperty("courseId", Json.str(good, "id"));
            good.addProperty("courseName", Json.str(good, "name"));
        }
        return o;
    }

    private JsonObject addToCart(Map<String, String> p, JsonObject user) throws ApiHandler.ApiError {
        JsonObject c = courseOf(p);
        synchronized (this) {
            if (!cart(user).add(Json.str(c, "id"))) {
                throw new ApiHandler.ApiError("20002", "课程已在购物车中");
            }
        }
        return countOf(user);
    }

    /** courseIds: comma-separated. */
    private JsonObject deleteCartItems(Map<String, String> p, JsonObject user) {
        synchronized (this) {
            for (String id : p.getOrDefault("courseIds", p.getOrDefault("courseId", "")).split(",")) {
                cart(user).remove(id.trim());
            }
        }
        return countOf(user);
    }

    private synchronized JsonObject countOf(JsonObject user) {
        JsonObject o = new JsonObject();
        o.addProperty("totalCount", cart(user).size());
        return o;
    }

    /**
     * The H5 pages: the course detail (its buttons call the app's androidObj as the module reads
     * them: clickButton 1 buy, 0 course home, 2 a packaged course with its union courses; operation 4 after adding to / 5 after removing from
     * the cart, 6 to the cart, 3 the QQ group) and the cart (a delete button per course). A button names the
     * request its script sends (data-request, with the page's token) and the app call it then
     * makes (data-call).
     */
    private void page(HttpExchange ex, String path, Map<String, String> p) throws IOException {
        JsonObject user = store.userOfPocketToken(p.get("token"));
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">");
        if (path.equals("shopping/cart")) {
            html.append("<title>购物车</title></head><body>");
            if (user != null) {
                for (String id : new ArrayList<>(cart(user))) {
                    JsonObject c = courses.get(id);
                    html.append("<div class=\"good\">").append(Json.str(c, "name")).append(" ￥")
                            .append(Json.str(c, "discountPrice")).append("</div>")
                            .append(button("/apppocket/shopping/user/deleteCartItem?courseIds=" + id, "", "删除 " + Json.str(c, "name")));
                }
            }
        } else {
            JsonObject c = courses.get(p.get("courseId"));
            if (c == null) {
                Http.sendText(ex, 404, "no such course");
                return;
            }
            boolean inCart = user != null && cart(user).contains(Json.str(c, "id"));
            String id = Json.str(c, "id");
            html.append("<title>").append(Json.str(c, "name")).append("</title></head><body><h1>")
                    .append(Json.str(c, "name")).append("</h1><p>").append(Json.str(c, "intro")).append("</p><p>￥")
                    .append(Json.str(c, "discountPrice")).append("</p><ol>");
            for (JsonElement l : Json.arr(c, "lessons")) {
                html.append("<li>").append(l.getAsString()).append("</li>");
            }
            html.append("</ol>")
                    .append(button("buy", "androidObj.clickButton(1,'" + id + "','')", "立即报名"))
                    .append(button("home", "androidObj.clickButton(0,'" + id + "','')", "课程主页"))
                    .append(packageButtons(id))
                    .append(packageButtons(id).isEmpty() ? "" : button("union", "androidObj.clickButton(2,'" + id + "','')", "套课详情"))
                    .append(button("qq", "androidObj.operation(3,'" + Http.GSON.toJson(Json.obj(c, "qq")).replace("\"", "&quot;")
                            + "')", "加入QQ群"))
                    .append(inCart
                            ? button("/apppocket/shopping/user/deleteCartItem?courseIds=" + id,
                                    "androidObj.operation(5,'" + id + "')", "移出购物车")
                            : button("/apppocket/shopping/user/addToCart?courseId=" + id,
                                    "androidObj.operation(4,'" + id + "')", "加入购物车"))
                    .append(button("cart", "androidObj.operation(6,'')", "去购物车"));
        }
        html.append("</body></html>");
        Http.send(ex, 200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** "Simple select" of each package holding the course: operation 2 with "subject|package". */
    private String packageButtons(String courseId) {
        StringBuilder out = new StringBuilder();
        for (JsonElement e : Json.arr(seed, "packages")) {
            JsonObject pack = e.getAsJsonObject();
            if (Json.arr(pack, "courses").contains(new JsonPrimitive(courseId))) {
                out.append(button("package", "androidObj.operation(2,'" + Json.str(pack, "subject") + "|"
                        + Json.str(pack, "id") + "')", Json.str(pack, "name")));
            }
        }
        return out.toString();
    }

    /** A button whose script first sends the request (when it names one) with the page's token, then calls the app. */
    private static String button(String request, String call, String text) {
        boolean sends = request.startsWith("/");
        return "<button data-request=\"" + (sends ? request : "") + "\" data-call=\"" + call + "\">" + text + "</button>";
    }

    private static int num(Map<String, String> p, String key, int fallback) {
        try {
            return Integer.parseInt(p.get(key));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
