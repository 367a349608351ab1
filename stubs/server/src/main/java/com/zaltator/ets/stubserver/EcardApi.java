package com.zaltator.ets.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The app's API for adding and renewing e-cards, joining a teacher's class and the products of the
 * e-card shop. Cards not yet added (ecards.json entries without a user) wait under their account
 * and password; a card's password is checked as the app sends it, md5(password + account)
 * lowercase, characters 8 to 24 (also the K of the card's QR code). A card added to a user lasts
 * its "days" from that moment; a card renewed onto the user's card of the same resource adds its
 * days to that card's expiry (from now when it has expired) and is used up.
 */
final class EcardApi {

    private final Store store;
    private final ApiHandler api;
    final List<JsonObject> products = new ArrayList<>();

    private EcardApi(Store store, ApiHandler api, File dataDir) throws IOException {
        this.store = store;
        this.api = api;
        for (com.google.gson.JsonElement e : Json.read(new File(dataDir, "products.json")).getAsJsonArray()) {
            products.add(e.getAsJsonObject());
        }
    }

    static EcardApi register(Store store, ApiHandler api, File dataDir) {
        EcardApi e;
        try {
            e = new EcardApi(store, api, dataDir);
        } catch (IOException ex) {
            throw new IllegalStateException(ex);
        }
        api.withUser.put("m/ecard/check", e::check);
        api.withUser.put("m/ecard/add", e::add);
        api.withUser.put("m/ecard/check-charge-info", e::checkChargeInfo);
        api.withUser.put("m/ecard/re-add", e::reAdd);
        api.withUser.put("m/teacher/class", e::teacherClass);
        api.withUser.put("m/teacher/add", e::teacherAdd);
        api.withUser.put("m/product/list", e::productList);
        return e;
    }

    static String passwordHash(String password, String account) {
        return Store.md5(password + account).substring(8, 24);
    }

    /** The card of the account whose password matches, not yet added to anyone; else the error the app shows. */
    private JsonObject freeCard(Map<String, String> p, JsonObject user) throws ApiHandler.ApiError {
        String account = p.get("account");
        JsonObject card = store.ecardByAccount(account);
        if (card == null || p.get("password") == null
                || !passwordHash(Json.str(card, "password", ""), account).equalsIgnoreCase(p.get("password"))) {
            throw new ApiHandler.ApiError("90001", "E卡卡号或密码错误");
        }
        if (Json.str(user, "id").equals(Json.str(card, "user_id"))) {
            throw new ApiHandler.ApiError("40006", "该E卡已添加到你的账号");
        }
        if (Json.str(card, "user_id") != null || Json.str(card, "renewed") != null) {
            throw new ApiHandler.ApiError("90003", "该E卡已被使用");
        }
        return card;
    }

    /** Checks a card before it is added: its resource and the student it goes to; 90002 when the user already has a card of its resource (renew instead). */
    private JsonObject check(Map<String, String> p, JsonObject user) throws ApiHandler.ApiError {
        JsonObject card = freeCard(p, user);
        String resourceId = Json.str(card, "resource_id");
        if (store.ecardOfResource(user, resourceId) != null) {
            throw new ApiHandler.ApiError("90002", "你已有此资源的E卡，可续订到原E卡");
        }
        JsonObject o = new JsonObject();
        o.addProperty("resource_name", Json.str(store.resource(resourceId), "name", ""));
        o.addProperty("user_name", Json.str(user, "user_name", ""));
        o.addProperty("phone", Json.str(user, "phone", ""));
        o.addProperty("account", Json.str(card, "account"));
        return o;
    }

    /** Adds the card to the user (as m/ecard/check allows it); answers it as an item of m/ecard/list. */
    private JsonObject add(Map<String, String> p, JsonObject user) throws ApiHandler.ApiError {
        check(p, user);
        JsonObject card = store.ecardByAccount(p.get("account"));
        synchronized (store) {
            card.addProperty("user_id", Json.str(user, "id"));
            card.addProperty("mobile", Json.str(user, "phone"));
            card.addProperty("status", "1");
            card.addProperty("expire_time", format(new Date().getTime() + days(card)));
            if (!card.has("class_id")) {
                card.addProperty("class_id", "-1");
            }
        }
        JsonObject o = new JsonObject();
        o.add("data", api.ecardItem(card));
        return o;
    }

    /** A free card to renew the user's card of its resource with: that card and its expiry after renewing. */
    private JsonObject checkChargeInfo(Map<String, String> p, JsonObject user) throws ApiHandler.ApiError {
        JsonObject card = freeCard(p, user);
        JsonObject old = store.ecardOfResource(user, Json.str(card, "resource_id"));
        if (old == null) {
            throw new ApiHandler.ApiError("90004", "没有可续订的E卡");
        }
        JsonObject o = new JsonObject();
        o.addProperty("account", Json.str(old, "account"));
        o.addProperty("name", Json.str(store.resource(Json.str(old, "resource_id")), "name", ""));
        o.addProperty("expire", format(renewedExpiry(old, card)));
        o.addProperty("new_account", Json.str(card, "account"));
        return o;
    }

    /** Renews the user's card of the free card's resource with that card. */
    private JsonObject reAdd(Map<String, String> p, JsonObject user) throws ApiHandler.ApiError {
        checkChargeInfo(p, user);
        JsonObject card = store.ecardByAccount(p.get("account"));
        JsonObject old = store.ecardOfResource(user, Json.str(card, "resource_id"));
        synchronized (store) {
            old.addProperty("expire_time", format(renewedExpiry(old, card)));
            old.addProperty("status", "1");
            card.addProperty("renewed", Json.str(old, "account"));
        }
        return new JsonObject();
    }

    private static long renewedExpiry(JsonObject old, JsonObject card) {
        long from = Math.max(parse(Json.str(old, "expire_time")), System.currentTimeMillis());
        return from + days(card);
    }

    private static long days(JsonObject card) {
        return Json.num(card, "days", 365) * 86400000L;
    }

    /** A teacher by phone or id with the classes the user's card of resource_id may join; 80004 when none. */
    private JsonObject teacherClass(Map<String, String> p, JsonObject user) throws ApiHandler.ApiError {
        JsonObject teacher = store.teacherByPhoneOrId(p.get("phone_or_teacherid"));
        if (teacher == null) {
            throw new ApiHandler.ApiError("80004", "老师不存在");
        }
        cardToJoin(user, p.get("resource_id"));
        JsonArray classes = new JsonArray();
        for (JsonObject c : store.classesOfTeacher(Json.str(teacher, "id"))) {
            classes.add(Json.pick(c, new JsonObject(), "id", "class_name", "grade_name", "year_name", "school_name"));
        }
        JsonObject o = new JsonObject();
        o.addProperty("name", Json.str(teacher, "name"));
        o.addProperty("cover", Json.str(teacher, "cover", ""));
        o.add("classes", classes);
        return o;
    }

    private JsonObject cardToJoin(JsonObject user, String resourceId) throws ApiHandler.ApiError {
        JsonObject card = store.ecardOfResource(user, resourceId);
        if (card == null) {
            throw new ApiHandler.ApiError("30001", "没有可用的E卡");
        }
        if (Json.num(card, "can_add_class", 0) != 1) {
            throw new ApiHandler.ApiError("40022", "体验卡不能加入班级");
        }
        return card;
    }

    /**
     * Joins the user's card of resource_id to a class of the teacher (phone or id) with the
     * student's name, number (at most 20) and a parent's phone (11 digits from 1).
     */
    private JsonObject teacherAdd(Map<String, String> p, JsonObject user) throws ApiHandler.ApiError {
        JsonObject card = cardToJoin(user, p.get("resource_id"));
        JsonObject teacher = store.teacherByPhoneOrId(p.get("phone"));
        if (teacher == null) {
            throw new ApiHandler.ApiError("80004", "老师不存在");
        }
        JsonObject cls = null;
        for (JsonObject c : store.classesOfTeacher(Json.str(teacher, "id"))) {
            if (Json.str(c, "id").equals(p.get("class_id")) || Json.str(c, "class_name").equals(p.get("class_name"))) {
                cls = c;
            }
        }
        String name = p.getOrDefault("student_name", "").trim();
        String number = p.getOrDefault("student_number", "").trim();
        String family = p.getOrDefault("family_phone", "").trim();
        if (cls == null) {
            throw new ApiHandler.ApiError("40022", "没有这个班级");
        }
        if (name.isEmpty() || number.isEmpty() || number.length() > 20 || !family.matches("1\\d{10}")) {
            throw new ApiHandler.ApiError("40022", "学生信息不完整");
        }
        synchronized (store) {
            card.addProperty("class_id", Json.str(cls, "id"));
            card.addProperty("student_name", name);
            card.addProperty("student_number", number);
            card.addProperty("family_phone", family);
        }
        JsonObject o = Json.pick(teacher, new JsonObject(), "name", "phone", "cover");
        Json.pick(cls, o, "class_name", "school_name");
        o.addProperty("city", Json.str(user, "city_name", ""));
        return o;
    }

    /** The e-card products on sale, of one resource when resource_id is given. */
    private JsonObject productList(Map<String, String> p, JsonObject user) {
        JsonArray list = new JsonArray();
        for (JsonObject product : productsOf(p.get("resource_id"))) {
            list.add(Json.pick(product, new JsonObject(), "id", "name"));
        }
        JsonObject o = new JsonObject();
        o.add("product", list);
        return o;
    }

    List<JsonObject> productsOf(String resourceId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject product : products) {
            if (resourceId == null || resourceId.isEmpty() || resourceId.equals(Json.str(product, "resource_id"))) {
                list.add(product);
            }
        }
        return list;
    }

    private static String format(long millis) {
        return new SimpleDateFormat(Store.TIME_FORMAT, Locale.ROOT).format(new Date(millis));
    }

    private static long parse(String time) {
        try {
            return new SimpleDateFormat(Store.TIME_FORMAT, Locale.ROOT).parse(time).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }
}
