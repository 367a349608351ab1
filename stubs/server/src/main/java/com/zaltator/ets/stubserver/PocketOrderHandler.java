package com.zaltator.ets.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The pocket servers' calls after the cart (paths under /apppocket/ on each pocket host): a
 * user's delivery addresses and the areas to pick them from, an order's parcel tracking. Seeded
 * from pocket_order.json; answers in PocketHandler's envelope.
 */
final class PocketOrderHandler {

    private final Store store;
    private final PocketHandler pocket;
    private final JsonObject seed;
    /** The courses of pocket.json by id. */
    private final Map<String, JsonObject> courses = new HashMap<>();
    private final Map<String, PocketHandler.Call> calls = new HashMap<>();
    /** user id -> the user's addresses, in the order added. */
    private final Map<String, List<JsonObject>> addresses = new HashMap<>();
    /** user id -> the user's coin records, latest first. */
    private final Map<String, List<JsonObject>> coinRecords = new HashMap<>();
    /** order id -> the order: user, courses, amount, pay type, status (0 unpaid, 1 paid, 2 cancelled). */
    private final Map<String, JsonObject> orders = new HashMap<>();
    private int lastId;

    PocketOrderHandler(Store store, File dataDir, PocketHandler pocket) {
        this.store = store;
        this.pocket = pocket;
        try {
            seed = Json.read(new File(dataDir, "pocket_order.json")).getAsJsonObject();
            for (JsonElement c : Json.arr(Json.read(new File(dataDir, "pocket.json")).getAsJsonObject(), "courses")) {
                courses.put(Json.str(c.getAsJsonObject(), "id"), c.getAsJsonObject());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        calls.put("course/user/toPayPage", this::toPayPage);
        calls.put("pay/course/commitOrderForCoursesNew", this::commitOrder);
        calls.put("pay/course/cancelOrder", (p, u) -> {
            JsonObject order = order(p, u);
            if (Json.num(order, "status", 0) == 0) {
                order.addProperty("status", 2);
            }
            return new JsonObject();
        });
        calls.put("pay/course/getOrderStatus", (p, u) -> new com.google.gson.JsonPrimitive(
                String.valueOf(Json.num(order(p, u), "status", 0) == 1 ? 1 : 0)));
        calls.put("course/user/getPaySucceedInfo", this::paySucceedInfo);
        calls.put("course/user/getMyCoinHome", this::coinHome);
        calls.put("course/user/getMyCoin", (p, u) -> {
            JsonObject records = new JsonObject();
            records.add("list", page(coinRecords(u), p));
            JsonObject o = new JsonObject();
            o.add("userAccountRecord", records);
            return o;
        });
        calls.put("course/user/addScore", this::addScore);
        calls.put("course/user/getLogisticsDetail", this::logistics);
        calls.put("course/user/getProvinces", (p, u) -> areas("0"));
        calls.put("course/user/getAreas", (p, u) -> areas(p.get("areaCode")));
        calls.put("user/address/getList", (p, u) -> {
            JsonArray list = new JsonArray();
            addresses(u).forEach(list::add);
            return list;
        });
        calls.put("user/address/saveOrUpdate", this::saveAddress);
        calls.put("user/address/deleteById", (p, u) -> {
            addresses(u).remove(address(p, u));
            return new JsonObject();
        });
        calls.put("user/address/setIsDefault", (p, u) -> {
            makeDefault(u, address(p, u));
            return new JsonObject();
        });
    }

    /** Serves each of its paths on each pocket host. */
    void routeIn(StubServer.Router router) {
        for (String host : PocketHandler.HOSTS) {
            for (String path : calls.keySet()) {
                router.route(host, "/apppocket/" + path, this::handle);
            }
            router.route(host, "/apppocket/pay/notify/alipay", this::paidNotice);
            router.route(host, "/apppocket/pay/h5", this::payPage);
        }
    }

    void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("^/+apppocket/+", "");
        Map<String, String> p = Http.params(ex);
        JsonObject body = new JsonObject();
        try {
            JsonObject user = store.userOfPocketToken(p.get("token"));
            if (user == null) {
                throw new ApiHandler.ApiError("3001", "Token已经过期，请重新登录");
            }
            JsonElement result = calls.get(path).answer(p, user);
            body.addProperty("errorCode", 0);
            body.addProperty("errorInfo", "");
            body.add("result", result);
        } catch (ApiHandler.ApiError e) {
            body.addProperty("errorCode", Integer.parseInt(e.code));
            body.addProperty("errorInfo", e.getMessage());
        }
        Http.sendJson(ex, 200, body);
    }

    /**
     * The order page of the courses (ids joined by ","): each with its price and the user's
     * vouchers for it, the user's addresses (the default first), and whether a phone and address
     * are needed (a course that ships books).
     */
    private JsonObject toPayPage(Map<String, String> p, JsonObject user) throws ApiHandler.ApiError {
        JsonArray list = new JsonArray();
        boolean ships = false;
        for (JsonObject c : coursesOf(p.get("courseIds"))) {
            JsonObject o = new JsonObject();
            o.addProperty("courseId", Json.str(c, "id"));
            o.addProperty("courseName", Json.str(c, "name"));
            o.addProperty("discountPrice", Json.num(c, "discountPrice", 0));
            list.add(o);
            ships |= Json.arr(seed, "shipped").contains(c.get("id"));
        }
        JsonArray delivery = new JsonArray();
        for (JsonObject a : addresses(user)) {
            if (a.get("default").getAsBoolean()) {
                delivery.add(a);
            }
        }
        for (JsonObject a : addresses(user)) {
            if (!a.get("default").getAsBoolean()) {
                delivery.add(a);
            }
        }
        JsonArray vouchers = new JsonArray();
        for (JsonObject c : coursesOf(p.get("courseIds"))) {
            JsonObject cv = new JsonObject();
            cv.addProperty("courseId", Json.str(c, "id"));
            JsonArray held = new JsonArray();
            for (JsonElement v : vouchersOf(user)) {
                if (Json.arr(v.getAsJsonObject(), "courseIds").contains(c.get("id"))) {
                    held.add(voucher(v.getAsJsonObject()));
                }
            }
            cv.add("vouchers", held);
            vouchers.add(cv);
        }
        JsonObject o = new JsonObject();
        o.add("toPayCourses", list);
        o.add("delivery", delivery);
        o.add("courseVouchers", vouchers);
        o.addProperty("phoneMust", ships);
        o.addProperty("addressMust", ships);
        return o;
    }

    /** The user's vouchers (seed "vouchers": user id -> {id, name, courseIds, reductionPrice, endTime}). */
    private JsonArray vouchersOf(JsonObject user) {
        JsonArray held = Json.arr(Json.obj(seed, "vouchers"), Json.str(user, "id"));
        return held == null ? new JsonArray() : held;
    }

    /** A voucher as the pay screen reads it: usable, its reduction and end in effectInfo's effect. */
    private static JsonObject voucher(JsonObject v) {
        JsonObject effect = Json.pick(v, new JsonObject(), "reductionPrice", "endTime");
        JsonObject info = new JsonObject();
        info.addProperty("effect", effect.toString());
        JsonObject o = Json.pick(v, new JsonObject(), "id", "name");
        o.addProperty("isAvailable", true);
        o.add("effectInfo", info);
        return o;
    }

    /** What a course costs with the user's voucher (none when null): its price less the reduction, not below 0. */
    private double priceWith(JsonObject course, String voucherId, JsonObject user) throws ApiHandler.ApiError {
        double price = Json.num(course, "discountPrice", 0);
        if (voucherId == null) {
            return price;
        }
        for (JsonElement v : vouchersOf(user)) {
            JsonObject voucher = v.getAsJsonObject();
            if (Json.str(voucher, "id").equals(voucherId) && Json.arr(voucher, "courseIds").contains(course.get("id"))) {
                return Math.max(0, price - Double.parseDouble(Json.str(voucher, "reductionPrice")));
            }
        }
        throw new ApiHandler.ApiError("20010", "优惠券不可用");
    }

    private List<JsonObject> coursesOf(String ids) throws ApiHandler.ApiError {
        List<JsonObject> out = new ArrayList<>();
        for (String id : String.valueOf(ids).split(",")) {
            if (!courses.containsKey(id)) {
                throw new ApiHandler.ApiError("20001", "课程不存在");
            }
            out.add(courses.get(id));
        }
        return out;
    }

    private synchronized List<JsonObject> coinRecords(JsonObject user) {
        return coinRecords.computeIfAbsent(Json.str(user, "id"), k -> {
            List<JsonObject> list = new ArrayList<>();
            JsonArray seeded = Json.arr(Json.obj(seed, "coinRecords"), k);
            if (seeded != null) {
                seeded.forEach(r -> list.add(r.getAsJsonObject().deepCopy()));
            }
            return list;
        });
    }

    private int balance(JsonObject user) {
        int score = 0;
        for (JsonObject r : coinRecords(user)) {
            score += Json.num(r, "score", 0);
        }
        return score;
    }

    /** The items of the asked page (pageIndex from 1, pageSize). */
    static JsonArray page(List<JsonObject> all, Map<String, String> p) {
        int size = Integer.parseInt(p.getOrDefault("pageSize", "10"));
        int from = (Integer.parseInt(p.getOrDefault("pageIndex", "1")) - 1) * size;
        JsonArray list = new JsonArray();
        for (int i = Math.max(from, 0); i < all.size() && i < from + size; i++) {
            list.add(all.get(i));
        }
        return list;
    }

    /** The balance (the sum of the records) and the tasks, each done once the user has its record. */
    private JsonObject coinHome(Map<String, String> p, JsonObject user) {
        List<JsonObject> tasks = new ArrayList<>();
        for (JsonElement e : Json.arr(Json.obj(seed, "coins"), "tasks")) {
            JsonObject t = e.getAsJsonObject().deepCopy();
            t.addProperty("finished", done(user, Json.str(t, "code")));
            tasks.add(t);
        }
        JsonObject o = Json.pick(Json.obj(seed, "coins"), new JsonObject(), "coinRuleUrl", "coinMallUrl", "dispCoinRule");
        o.addProperty("score", balance(user));
        o.add("list", page(tasks, p));
        return o;
    }

    private boolean done(JsonObject user, String code) {
        for (JsonObject r : coinRecords(user)) {
            if (code.equals(Json.str(r, "code", ""))) {
                return true;
            }
        }
        return false;
    }

    /** The coins of a task (actionType), given the first time it is done; answers the coins given. */
    private synchronized JsonObject addScore(Map<String, String> p, JsonObject user) throws ApiHandler.ApiError {
        JsonObject task = null;
        for (JsonElement e : Json.arr(Json.obj(seed, "coins"), "tasks")) {
            if (Json.str(e.getAsJsonObject(), "code").equals(p.get("actionType"))) {
                task = e.getAsJsonObject();
            }
        }
        if (task == null) {
            throw new ApiHandler.ApiError("20006", "没有这个任务");
        }
        JsonObject o = new JsonObject();
        o.addProperty("score", 0);
        if (!done(user, Json.str(task, "code"))) {
            JsonObject r = new JsonObject();
            r.addProperty("code", Json.str(task, "code"));
            r.addProperty("name", Json.str(task, "name"));
            r.addProperty("score", Json.num(task, "score", 0));
            r.addProperty("createTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
            coinRecords(user).add(0, r);
            o.addProperty("score", Json.num(task, "score", 0));
        }
        return o;
    }

    /**
     * Opens an unpaid order of the courses (courseVoucherId: "course[_voucher],...", a voucher
     * taking its reduction off its course), answering its
     * id and the pay service's request (for WeChat its web page). No pay service stands here: an
     * order stays unpaid.
     */
    private synchronized JsonObject commitOrder(Map<String, String> p, JsonObject user) throws ApiHandler.ApiError {
        double amount = 0;
        JsonArray list = new JsonArray();
        for (String item : String.valueOf(p.get("courseVoucherId")).split(",")) {
            String[] parts = item.split("_");
            JsonObject c = coursesOf(parts[0]).get(0);
            amount += priceWith(c, parts.length > 1 ? parts[1] : null, user);
            list.add(Json.str(c, "id"));
        }
        JsonObject order = new JsonObject();
        String id = "po" + (++lastId);
        order.addProperty("orderId", id);
        order.addProperty("userId", Json.str(user, "id"));
        order.add("courses", list);
        order.addProperty("amount", amount);
        order.addProperty("payType", p.get("payType"));
        order.addProperty("status", 0);
        orders.put(id, order);
        JsonObject o = new JsonObject();
        o.addProperty("orderId", id);
        o.addProperty("alipaySign", "out_trade_no=" + id + "&total_fee=" + amount + "&subject=" + list);
        // WeChat pays through the pay service's web page (H5).
        o.addProperty("webPayUrl", "wechat".equals(p.get("payType"))
                ? "http://" + PocketHandler.HOSTS[0] + "/apppocket/pay/h5?orderId=" + id : "");
        return o;
    }

    /** The pay service's web page of an order: no pay service stands here, so it stays unpaid. */
    private synchronized void payPage(HttpExchange ex) throws IOException {
        JsonObject order = orders.get(Http.params(ex).get("orderId"));
        String text = order == null ? "订单不存在" : "订单 " + Json.str(order, "orderId") + "，￥"
                + order.get("amount").getAsString() + "：这里没有支付服务，订单未支付。";
        Http.send(ex, 200, "text/html; charset=utf-8", ("<html><body><h3>微信支付</h3><p>" + text
                + "</p></body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /**
     * The pay service's notice that an order is paid (out_trade_no, trade_status TRADE_SUCCESS):
     * the order becomes paid, its user holds its courses and the vouchers their purchase gives
     * (seed "purchaseVouchers": course id -> a voucher as in "vouchers", given a new id). No code
     * of the app sends it, and no pay service stands here: only the tests' paid Alipay sends it.
     */
    private synchronized void paidNotice(HttpExchange ex) throws IOException {
        Map<String, String> p = Http.params(ex);
        JsonObject order = orders.get(p.get("out_trade_no"));
        if (order == null || !"TRADE_SUCCESS".equals(p.get("trade_status")) || Json.num(order, "status", 0) == 2) {
            Http.sendText(ex, 200, "fail");
            return;
        }
        order.addProperty("status", 1);
        JsonObject user = new JsonObject();
        user.addProperty("id", Json.str(order, "userId"));
        JsonObject vouchers = Json.obj(seed, "vouchers");
        if (!vouchers.has(Json.str(user, "id"))) {
            vouchers.add(Json.str(user, "id"), new JsonArray());
        }
        JsonArray won = new JsonArray();
        for (JsonElement c : Json.arr(order, "courses")) {
            pocket.buy(user, c.getAsString());
            JsonObject prize = Json.obj(Json.obj(seed, "purchaseVouchers"), c.getAsString());
            if (prize != null) {
                JsonObject v = prize.deepCopy();
                v.addProperty("id", "vo" + (++lastId));
                vouchers.getAsJsonArray(Json.str(user, "id")).add(v);
                won.add(v);
            }
        }
        order.add("vouchers", won);
        Http.sendText(ex, 200, "success");
    }

    private synchronized JsonObject order(Map<String, String> p, JsonObject user) throws ApiHandler.ApiError {
        JsonObject order = orders.get(p.get("orderId"));
        if (order == null || !Json.str(order, "userId").equals(Json.str(user, "id"))) {
            throw new ApiHandler.ApiError("10000", "订单不存在");
        }
        return order;
    }

    /**
     * What a buyer of the order's courses is told: the first course's teacher's WeChat, its QQ
     * group and the vouchers the paid order gave (their end in ms).
     */
    private JsonObject paySucceedInfo(Map<String, String> p, JsonObject user) throws ApiHandler.ApiError {
        JsonObject order = order(p, user);
        JsonObject course = courses.get(Json.arr(order, "courses").get(0).getAsString());
        String teacher = Json.arr(course, "teachers").get(0).getAsString();
        JsonObject o = new JsonObject();
        JsonObject wx = new JsonObject();
        wx.addProperty("code", Json.str(Json.obj(seed, "teacherWechat"), teacher, ""));
        wx.addProperty("teacherName", Json.str(Json.obj(seed, "teacherNames"), teacher, ""));
        o.add("wechatInfo", wx);
        o.add("qqInfo", Json.obj(course, "qq"));
        JsonArray won = new JsonArray();
        for (JsonElement e : Json.arr(order, "vouchers")) {
            JsonObject v = Json.pick(e.getAsJsonObject(), new JsonObject(), "id", "name", "reductionPrice");
            v.addProperty("endTime", LocalDateTime.parse(Json.str(e.getAsJsonObject(), "endTime"),
                    DateTimeFormatter.ofPattern(Store.TIME_FORMAT)).atZone(ZoneId.of("Asia/Shanghai")).toInstant().toEpochMilli());
            won.add(v);
        }
        o.add("userVouchers", won);
        return o;
    }

    /** The steps of a parcel by its carrier and number, latest first. */
    private JsonObject logistics(Map<String, String> p, JsonObject user) throws ApiHandler.ApiError {
        JsonArray steps = Json.arr(Json.obj(seed, "logistics"), p.get("shippingBrandCode") + ":" + p.get("shippingNum"));
        if (steps == null) {
            throw new ApiHandler.ApiError("20002", "暂无物流信息");
        }
        JsonObject o = new JsonObject();
        o.add("logisticsInfo", steps);
        return o;
    }

    /** The areas inside one (the provinces inside "0"). */
    private JsonArray areas(String parent) throws ApiHandler.ApiError {
        JsonArray list = Json.arr(Json.obj(seed, "areas"), String.valueOf(parent));
        if (list == null) {
            throw new ApiHandler.ApiError("20003", "地区不存在");
        }
        return list;
    }

    private synchronized List<JsonObject> addresses(JsonObject user) {
        return addresses.computeIfAbsent(Json.str(user, "id"), k -> new ArrayList<>());
    }

    private JsonObject address(Map<String, String> p, JsonObject user) throws ApiHandler.ApiError {
        for (JsonObject a : addresses(user)) {
            if (Json.str(a, "id").equals(p.get("addressId"))) {
                return a;
            }
        }
        throw new ApiHandler.ApiError("20004", "地址不存在");
    }

    private void makeDefault(JsonObject user, JsonObject address) {
        for (JsonObject a : addresses(user)) {
            a.addProperty("default", a == address);
        }
    }

    /**
     * Adds an address, or changes the one named by addressId. The receiver and address must be
     * given and the phone be 11 digits from 1; the first address, or one sent as default, becomes
     * the default.
     */
    private synchronized JsonObject saveAddress(Map<String, String> p, JsonObject user) throws ApiHandler.ApiError {
        if (p.getOrDefault("receiver", "").trim().isEmpty() || p.getOrDefault("address", "").trim().isEmpty()
                || !p.getOrDefault("mobile", "").matches("1\\d{10}")) {
            throw new ApiHandler.ApiError("20005", "收货信息不完整");
        }
        JsonObject a = p.containsKey("addressId") ? address(p, user) : new JsonObject();
        if (!p.containsKey("addressId")) {
            a.addProperty("id", "ad" + (++lastId));
            a.addProperty("default", false);
            addresses(user).add(a);
        }
        for (String key : new String[] {"provinceId", "provinceName", "cityId", "cityName", "districtId",
                "districtName", "address", "mobile", "receiver"}) {
            a.addProperty(key, p.get(key));
        }
        if ("true".equals(p.get("isDefault")) || addresses(user).size() == 1) {
            makeDefault(user, a);
        }
        JsonObject o = new JsonObject();
        o.addProperty("addressId", Json.str(a, "id"));
        return o;
    }
}
