package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.Map;

/**
 * Stand-in payment SDK server's routes (see StubServer): the checkout's calls, answered from the
 * "pay" section of the data file and from each request as {code, msg, data}; the consume notice as a page.
 */
class PayRoutes {

    static String handle(StubServer server, String path, Map<String, String> params) {
        JsonObject pay = server.data.getAsJsonObject("pay");
        boolean goods = !"2".equals(params.get("payType"));
        JsonObject data = new JsonObject();
        switch (path) {
            case "/pay/methods":
                // coins don't buy coins
                JsonArray items = new JsonArray();
                for (JsonElement item : pay.getAsJsonArray("methods")) {
                    if (goods || !"payment_sdk_coin".equals(item.getAsJsonObject().get("key").getAsString())) {
                        items.add(item);
                    }
                }
                data.add("items", items);
                data.add("defaultChoice", pay.get("defaultChoice"));
                data.add("coinBalance", pay.get("coinBalance"));
                JsonObject security = new JsonObject();
                security.addProperty("setPayPsw", !pay.get("payPassword").getAsString().isEmpty());
                data.add("securityInfo", security);
                return answer(0, "ok", data);
            case "/pay/order":
                // the goods order takes the usable coupon with the biggest deduction
                int amount = Integer.parseInt(params.get("payAmount"));
                int usable = 0;
                int deduct = 0;
                for (JsonElement e : pay.getAsJsonArray("coupons")) {
                    JsonObject coupon = e.getAsJsonObject();
                    if (goods && coupon.get("minAmount").getAsInt() <= amount) {
                        usable++;
                        if (coupon.get("deductPrice").getAsInt() > deduct) {
                            deduct = coupon.get("deductPrice").getAsInt();
                            data.add("couponId", coupon.get("id"));
                        }
                    }
                }
                data.addProperty("deductPrice", deduct);
                data.addProperty("shouldPay", amount - deduct);
                data.addProperty("usableCount", usable);
                JsonObject order = new JsonObject();
                order.add("orderInfo", data);
                return answer(0, "ok", order);
            case "/pay/verify":
                long cents = new BigDecimal(params.get("price")).movePointRight(2).longValue();
                if (cents > pay.get("verifyLimit").getAsLong()) {
                    return answer(1001, "单笔支付金额超出限额", null);
                }
                data.addProperty("token", "verify-" + params.get("uid") + "-" + params.get("type") + "-" + cents);
                return answer(0, "ok", data);
            case "/pay/report":
                if (!pay.has("reportedOrders")) {
                    pay.add("reportedOrders", new JsonArray());
                }
                pay.getAsJsonArray("reportedOrders").add(params.get("orderId"));
                data.addProperty("recorded", true);
                return answer(0, "ok", data);
            case "/pay/retention":
                JsonObject offer = pay.getAsJsonObject("retention");
                data.addProperty("needRetention", offer.get("enabled").getAsBoolean() && goods
                        && Integer.parseInt(params.get("payAmount")) >= offer.get("minAmount").getAsInt());
                data.add("title", offer.get("title"));
                data.add("content", offer.get("content"));
                return answer(0, "ok", data);
            case "/pay/event":
                server.log("event " + params.get("event"));
                return answer(0, "ok", null);
            case "/pay/notice":
                // a browser opens it: the notice itself as a page
                return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>消费须知</title></head><body><p>"
                        + pay.get("consumeNotice").getAsString() + "</p></body></html>";
            default:
                return PageRoutes.handle(server, path, params);
        }
    }

    static String answer(int code, String msg, JsonObject data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        answer.add("data", data);
        return answer.toString();
    }
}
