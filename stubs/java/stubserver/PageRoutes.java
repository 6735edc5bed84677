package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.Map;

/**
 * Stand-in payment SDK server's routes for the pages the checkout hands on to (see StubServer):
 * QR link and order state, coin pay, coupon list, pay password; from the "pay" section and each request.
 */
class PageRoutes {
    static String handle(StubServer server, String path, Map<String, String> params) {
        JsonObject pay = server.data.getAsJsonObject("pay");
        JsonObject data = new JsonObject();
        switch (path) {
            case "/pay/qr":
                data.addProperty("url", pay.get("qrLinkBase").getAsString() + params.get("orderId")
                        + "?channel=" + params.get("channel") + "&amount=" + params.get("payAmount"));
                break;
            case "/pay/order/state":
                // nobody scans the QR here: an order is paid only when listed in paidOrders
                data.addProperty("state", pay.getAsJsonArray("paidOrders").contains(new JsonPrimitive(params.get("orderId"))) ? "SUCCESS" : "PAYING");
                break;
            case "/pay/coin": {
                // the coins pay what they can; the rest comes back as the order to pay another way
                int amount = Integer.parseInt(params.get("payAmount"));
                int balance = pay.get("coinBalance").getAsInt();
                int paid = Math.min(balance, amount);
                pay.addProperty("coinBalance", balance - paid);
                data.addProperty("balance", balance - paid);
                if (paid < amount) {
                    JsonObject rest = new JsonObject();
                    params.forEach(rest::addProperty);
                    rest.remove("uid");
                    rest.addProperty("payAmount", amount - paid);
                    rest.addProperty("price", BigDecimal.valueOf(amount - paid, 2).stripTrailingZeros().toPlainString());
                    data.add("mixPayParam", rest);
                }
                break;
            }
            case "/pay/coupons": {
                JsonArray coupons = new JsonArray();
                for (JsonElement coupon : pay.getAsJsonArray("coupons")) {
                    if (coupon.getAsJsonObject().get("minAmount").getAsInt() <= Integer.parseInt(params.get("payAmount"))) {
                        coupons.add(coupon);
                    }
                }
                data.add("coupons", coupons);
                break;
            }
            case "/pay/psw/set":
                pay.addProperty("payPassword", params.get("password"));
                break;
            case "/pay/psw/verify":
                if (!params.get("password").equals(pay.get("payPassword").getAsString())) {
                    return PayRoutes.answer(1002, "支付密码错误", null);
                }
                break;
            default:
                return null;
        }
        return PayRoutes.answer(0, "ok", data);
    }
}
