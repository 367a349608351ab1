package com.zaltator.ets.stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * http://www.shop.example/: the e-card shop's pages that BuyECardWebViewAct and PlayCashAct show
 * (the app sends the user's token as a header; the pages carry it on in their links). The product
 * list, a product's detail, which opens an order, and the order's page. The shop has no payment
 * service here: an order only becomes paid through a payment service, so every order stays
 * unpaid ("/order/status" answers it) and no card is added.
 */
final class ShopHandler {

    private static final String SHOP = "http://www.shop.example";

    private final Store store;
    private final EcardApi ecards;
    /** order id -> {id, user_id, product_id, amount, status}. */
    private final Map<String, JsonObject> orders = new LinkedHashMap<>();
    private int orderSerial;

    ShopHandler(Store store, EcardApi ecards) {
        this.store = store;
        this.ecards = ecards;
    }

    void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = Http.params(ex);
        String token = ex.getRequestHeaders().getFirst("token");
        token = token != null ? token : p.get("token");
        JsonObject user = store.userOfToken(token);
        if (user == null) {
            page(ex, 401, "请先登录", "<p>登录已失效，请重新登录</p>");
            return;
        }
        String tokenParam = "token=" + java.net.URLEncoder.encode(token, "UTF-8");
        if (path.equals("/product/list")) {
            StringBuilder body = new StringBuilder("<ul>");
            for (JsonObject product : ecards.productsOf(null)) {
                body.append("<li><a href=\"").append(SHOP).append("/product/detail?id=").append(Json.str(product, "id"))
                        .append("&resource_id=").append(Json.str(product, "resource_id")).append('&').append(tokenParam)
                        .append("\">").append(Json.str(product, "name")).append(" ¥").append(Json.str(product, "price"))
                        .append("</a></li>");
            }
            page(ex, 200, "E卡商城", body.append("</ul>").toString());
        } else if (path.equals("/product/detail")) {
            JsonObject product = product(p.get("id"));
            if (product == null) {
                page(ex, 404, "E卡商城", "<p>没有这个产品</p>");
                return;
            }
            JsonObject order = newOrder(user, product);
            String id = Json.str(order, "id");
            JsonObject payReq = new JsonObject();
            payReq.addProperty("productName", Json.str(product, "name"));
            payReq.addProperty("amount", Json.str(product, "price"));
            payReq.addProperty("requestId", id);
            page(ex, 200, Json.str(product, "name"), "<p>" + Json.str(product, "name") + "</p><p>¥"
                    + Json.str(product, "price") + "，有效期" + Json.num(product, "days", 365) + "天</p>"
                    + "<button id=\"hwpay\" onclick=\"webInteract.goHuaweiPay('" + payReq + "')\">华为支付</button>"
                    + "<a id=\"order\" href=\"" + SHOP + "/order?id=" + id + "&" + tokenParam + "\">立即购买</a>");
        } else if (path.equals("/order")) {
            JsonObject order = order(user, p.get("id"));
            if (order == null) {
                page(ex, 404, "订单", "<p>没有这个订单</p>");
                return;
            }
            String id = Json.str(order, "id");
            page(ex, 200, "支付订单", "<p>订单号 " + id + "</p><p>¥" + Json.str(order, "amount") + "</p><p>"
                    + status(order) + "</p><a href=\"weixin://wap/pay?order=" + id + "\">微信支付</a>"
                    + "<a href=\"alipays://platformapi/startapp?order=" + id + "\">支付宝支付</a>"
                    + "<button onclick=\"webInteract.goOrder()\">我已支付</button>");
        } else if (path.equals("/order/status")) {
            JsonObject order = order(user, p.get("id"));
            if (order == null) {
                Http.sendText(ex, 404, "no such order");
                return;
            }
            Http.sendJson(ex, 200, order);
        } else {
            page(ex, 404, "E卡商城", "<p>没有这个页面</p>");
        }
    }

    private JsonObject product(String id) {
        for (JsonObject product : ecards.productsOf(null)) {
            if (Json.str(product, "id").equals(id)) {
                return product;
            }
        }
        return null;
    }

    private synchronized JsonObject newOrder(JsonObject user, JsonObject product) {
        JsonObject order = new JsonObject();
        order.addProperty("id", "o" + (++orderSerial));
        order.addProperty("user_id", Json.str(user, "id"));
        order.addProperty("product_id", Json.str(product, "id"));
        order.addProperty("amount", Json.str(product, "price"));
        order.addProperty("status", "unpaid");
        orders.put(Json.str(order, "id"), order);
        return order;
    }

    private synchronized JsonObject order(JsonObject user, String id) {
        JsonObject order = id == null ? null : orders.get(id);
        return order != null && Json.str(user, "id").equals(Json.str(order, "user_id")) ? order.deepCopy() : null;
    }

    private static String status(JsonObject order) {
        return "paid".equals(Json.str(order, "status")) ? "已支付" : "待支付";
    }

    private static void page(HttpExchange ex, int status, String title, String body) throws IOException {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                + body + "</body></html>";
        Http.send(ex, status, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
