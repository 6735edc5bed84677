package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.Map;

/**
 * Stand-in payment SDK server's routes (see StubServer): the checkout's calls, answered from the
 * "pay" section of the data file and from each request as {code, msg, data}.
 */
class PayRoutes {

    static String handle(StubServer server, String path, Map<String, String> params) {
        JsonObject pay = server.data.getAsJsonObject("pay");
        int payType = params.containsKey("payType") ? Integer.parseInt(params.get("payType")) : 1;
        JsonObject data = new JsonObject();
        switch (path) {
            case "/pay/methods": {
                // coins can't buy coins
                JsonArray items = new JsonArray();
                for (JsonElement item : pay.getAsJsonArray("methods")) {
                    if (payType == 1 || !"payment_sdk_coin".equals(item.getAsJsonObject().get("key").getAsString())) {
                        items.add(item);
                    }
                }
                data.add("items", items);
                data.add("defaultChoice", pay.get("defaultChoice"));
                data.add("coinBalance", pay.get("coinBalance"));
                JsonObject security = new JsonObject();
                security.addProperty("setPayPsw", !pay.get("payPassword").getAsString().isEmpty());
                data.add("securityInfo", security);
                return ok(data);
            }
            case "/pay/order": {
                // the coupon with the biggest deduction that the amount reaches (coin purchases take none)
                int amount = Integer.parseInt(params.get("payAmount"));
                JsonObject best = null;
                int usable = 0;
                for (JsonElement e : pay.getAsJsonArray("coupons")) {
                    JsonObject coupon = e.getAsJsonObject();
                    if (payType == 1 && coupon.get("minAmount").getAsInt() <= amount) {
                        usable++;
                        if (best == null || coupon.get("deductPrice").getAsInt() > best.get("deductPrice").getAsInt()) {
                            best = coupon;
                        }
                    }
                }
                JsonObject info = new JsonObject();
                int deduct = best == null ? 0 : best.get("deductPrice").getAsInt();
                if (best != null) {
                    info.add("couponId", best.get("id"));
                }
                info.addProperty("deductPrice", deduct);
                info.addProperty("shouldPay", amount - deduct);
                info.addProperty("usableCount", usable);
                data.add("orderInfo", info);
                return ok(data);
            }
            case "/pay/verify": {
                long cents = new BigDecimal(params.get("price")).movePointRight(2).longValue();
                if (cents > pay.get("verifyLimit").getAsLong()) {
                    return answer(1001, "单笔支付金额超出限额", null);
                }
                data.addProperty("token", "verify-" + params.get("uid") + "-" + params.get("type") + "-" + cents);
                return ok(data);
            }
            case "/pay/report": {
                if (!pay.has("reportedOrders")) {
                    pay.add("reportedOrders", new JsonArray());
                }
                pay.getAsJsonArray("reportedOrders").add(params.get("orderId"));
                data.addProperty("recorded", true);
                return ok(data);
            }
            case "/pay/retention": {
                JsonObject offer = pay.getAsJsonObject("retention");
                data.addProperty("needRetention", offer.get("enabled").getAsBoolean() && payType == 1
                        && Integer.parseInt(params.get("payAmount")) >= offer.get("minAmount").getAsInt());
                data.add("title", offer.get("title"));
                data.add("content", offer.get("content"));
                return ok(data);
            }
            case "/pay/event":
                server.log("event " + params.get("event"));
                return ok(null);
            case "/pay/notice":
                data.add("content", pay.get("consumeNotice"));
                return ok(data);
            default:
                return PageRoutes.handle(server, path, params);
        }
    }

    static String ok(JsonObject data) {
        return answer(0, "ok", data);
    }

    static String answer(int code, String msg, JsonObject data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        if (data != null) {
            answer.add("data", data);
        }
        return answer.toString();
    }
}
