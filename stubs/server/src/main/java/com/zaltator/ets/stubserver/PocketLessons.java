package com.zaltator.ets.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The pocket calls of a user's bought courses (on PocketHandler's hosts and envelope): my courses
 * (today's, running, finished page by page), the report entry, a lesson's page with its teacher,
 * QQ group and handout, and the user's rating of a lesson. Seeded from pocket_lessons.json (its own
 * users, their cards, a finished course and the bought courses); a handout is static/pocket/handout/&lt;lesson id&gt;.pdf.
 */
final class PocketLessons {

    private static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");

    private final PocketHandler pocket;
    private final JsonObject seed;
    private final File handouts;
    /** user id -> lesson id -> the user's rating {level, text}. */
    private final Map<String, Map<String, JsonObject>> appraises = new HashMap<>();

    private PocketLessons(PocketHandler pocket, Store store, File dataDir) {
        this.pocket = pocket;
        this.handouts = new File(dataDir, "static/pocket/handout");
        try {
            seed = Json.read(new File(dataDir, "pocket_lessons.json")).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (JsonElement u : Json.arr(seed, "users")) {
            store.addUser(u.getAsJsonObject());
        }
        for (JsonElement c : Json.arr(seed, "ecards")) {
            store.addEcard(c.getAsJsonObject());
        }
        for (JsonElement c : Json.arr(seed, "courses")) {
            pocket.courses.put(Json.str(c.getAsJsonObject(), "id"), c.getAsJsonObject());
        }
        for (Map.Entry<String, JsonElement> b : Json.obj(seed, "bought").entrySet()) {
            for (JsonElement id : b.getValue().getAsJsonArray()) {
                JsonObject user = new JsonObject();
                user.addProperty("id", b.getKey());
                pocket.buy(user, id.getAsString());
            }
        }
    }

    /** Loads the seed and registers the calls into the pocket handler's. */
    static void register(PocketHandler pocket, Store store, File dataDir) {
        PocketLessons lessons = new PocketLessons(pocket, store, dataDir);
        pocket.calls.put("course/user/getShowDetail", (p, u) -> {
            JsonObject o = Json.obj(lessons.seed, "report").deepCopy();
            o.addProperty("currentTime", System.currentTimeMillis());
            return o;
        });
        pocket.calls.put("course/user/getCoursesListNew", lessons::courseList);
        pocket.calls.put("course/user/getAlreadyCourseNew", (p, u) -> {
            JsonObject o = new JsonObject();
            o.add("list", PocketOrderHandler.page(lessons.groups(u).get(2), p));
            return o;
        });
        pocket.calls.put("course/user/getAlreadyCourse", (p, u) -> {
            // queryStatus 0: on course (today's and running), 1: attended (finished); no order
            // here buys a package, so 2 finds none.
            List<List<JsonObject>> groups = lessons.groups(u);
            List<JsonObject> found = new ArrayList<>();
            String status = p.getOrDefault("queryStatus", "0");
            if (status.equals("0")) {
                found.addAll(groups.get(0));
                found.addAll(groups.get(1));
            } else if (status.equals("1")) {
                found.addAll(groups.get(2));
            }
            JsonObject o = new JsonObject();
            o.add("list", PocketOrderHandler.page(found, p));
            return o;
        });
        pocket.calls.put("course/user/courseLession", lessons::lesson);
        pocket.calls.put("course/user/getAppraise", (p, u) -> {
            JsonObject a = lessons.appraises(u).get(p.get("lessionId"));
            return a == null ? JsonNull.INSTANCE : a;
        });
        pocket.calls.put("course/user/saveAppraise", lessons::saveAppraise);
    }

    /** The user's bought courses as the course list shows them: [today's, running, finished]. */
    private List<List<JsonObject>> groups(JsonObject user) {
        List<List<JsonObject>> groups = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            groups.add(new ArrayList<>());
        }
        long now = System.currentTimeMillis();
        LocalDate today = LocalDate.now(ZONE);
        for (JsonElement id : pocket.bought(user)) {
            JsonObject course = pocket.course(pocket.courses.get(id.getAsString()), user);
            JsonObject o = new JsonObject();
            o.addProperty("id", Json.str(course, "id"));
            o.addProperty("title", Json.str(course, "name"));
            o.add("beginTime", course.get("beginTime"));
            o.add("endTime", course.get("endTime"));
            int group = course.get("endTime").getAsLong() < now ? 2 : 1;
            int liveStatus = 3;
            for (JsonElement l : course.getAsJsonArray("lessions")) {
                JsonObject lesson = l.getAsJsonObject();
                if (day(lesson.get("beginTime").getAsLong()).equals(today) && group == 1) {
                    group = 0;
                }
                liveStatus = Math.min(liveStatus, liveStatus(lesson, now));
            }
            o.addProperty("liveStatus", liveStatus);
            groups.get(group).add(o);
        }
        return groups;
    }

    private static LocalDate day(long millis) {
        return Instant.ofEpochMilli(millis).atZone(ZONE).toLocalDate();
    }

    /** 1 live now, 2 over (its playback), 3 about to start. */
    private static int liveStatus(JsonObject lesson, long now) {
        if (now < lesson.get("beginTime").getAsLong()) {
            return 3;
        }
        return now <= lesson.get("endTime").getAsLong() ? 1 : 2;
    }

    /** Today's and running courses, and the first page (pageSize) of the finished ones. */
    private JsonObject courseList(Map<String, String> p, JsonObject user) {
        List<List<JsonObject>> groups = groups(user);
        JsonObject o = new JsonObject();
        String[] names = {"todayCourses", "doingCourses"};
        for (int i = 0; i < names.length; i++) {
            JsonArray list = new JsonArray();
            groups.get(i).forEach(list::add);
            o.add(names[i], list);
        }
        Map<String, String> first = new HashMap<>(p);
        first.put("pageIndex", "1");
        o.add("doneCourses", PocketOrderHandler.page(groups.get(2), first));
        return o;
    }

    /** A bought course's lesson (id "&lt;course&gt;-&lt;sort&gt;") with its teachers, QQ group and handout. */
    private JsonObject lesson(Map<String, String> p, JsonObject user) throws ApiHandler.ApiError {
        String id = String.valueOf(p.get("lessionId"));
        String courseId = id.replaceAll("-\\d+$", "");
        if (!pocket.courses.containsKey(courseId)) {
            throw new ApiHandler.ApiError("20001", "课程不存在");
        }
        if (!pocket.bought(user).contains(new com.google.gson.JsonPrimitive(courseId))) {
            throw new ApiHandler.ApiError("20008", "你还没有购买这门课程");
        }
        JsonObject c = pocket.courses.get(courseId);
        JsonObject course = pocket.course(c, user);
        JsonObject lesson = null;
        for (JsonElement l : course.getAsJsonArray("lessions")) {
            if (Json.str(l.getAsJsonObject(), "id").equals(id)) {
                lesson = l.getAsJsonObject();
            }
        }
        if (lesson == null) {
            throw new ApiHandler.ApiError("20009", "课节不存在");
        }
        lesson.addProperty("liveStatus", liveStatus(lesson, System.currentTimeMillis()));
        JsonObject o = new JsonObject();
        o.add("lession", lesson);
        o.addProperty("courseName", Json.str(c, "name"));
        o.addProperty("courseType", Json.str(c, "courseType"));
        o.addProperty("subjectCode", Json.str(c, "subjectCode"));
        JsonArray lectures = course.getAsJsonArray("lectures").deepCopy();
        lectures.addAll(course.getAsJsonArray("assistants"));
        o.add("lectures", lectures);
        o.add("qqInfo", Json.obj(c, "qq"));
        if (new File(handouts, id + ".pdf").isFile()) {
            o.addProperty("handoutUrl", "http://static.example/pocket/handout/" + id + ".pdf");
        }
        o.addProperty("refreshTimeout", 300000);
        o.add("appraise", appraises(user).get(id));
        return o;
    }

    private synchronized Map<String, JsonObject> appraises(JsonObject user) {
        return appraises.computeIfAbsent(Json.str(user, "id"), k -> new HashMap<>());
    }

    /** The user's rating of a lesson of a bought course: stars 1 to 5 and a title; once. */
    private synchronized JsonObject saveAppraise(Map<String, String> p, JsonObject user) throws ApiHandler.ApiError {
        lesson(p, user);
        int level = Integer.parseInt(p.getOrDefault("level", "0"));
        if (level < 1 || level > 5 || p.getOrDefault("title", "").trim().isEmpty()) {
            throw new ApiHandler.ApiError("20010", "请给出评分和评价");
        }
        if (appraises(user).containsKey(p.get("lessionId"))) {
            throw new ApiHandler.ApiError("20011", "这节课已经评价过了");
        }
        JsonObject a = new JsonObject();
        a.addProperty("level", level);
        a.addProperty("text", p.get("title").trim());
        appraises(user).put(p.get("lessionId"), a);
        return new JsonObject();
    }
}
