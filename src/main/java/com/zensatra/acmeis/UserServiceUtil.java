package com.zensatra.acmeis;

import android.app.Activity;

import com.obbedex.services.activity.PayContainerActivity;
import com.obbedex.services.external.hex.LoginInfo;
import com.obbedex.services.external.hex.PayData;
import com.obbedex.services.external.hex.PayResultCode;
import com.zensatra.support.LuaNativeBridge;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's door to the payment SDK's user center and checkout.
 */
public class UserServiceUtil {

    private static Activity activity;

    public static void setActivity(Activity gameActivity) {
        activity = gameActivity;
    }

    /**
     * Opens the checkout for the game's scripts. Keys: uid, username, bindMobile, goodsName, price
     * (yuan text), payAmount (cents), orderId, sdkOrderId, productId, productDesc, productExtra,
     * orderExtra, discountCondition, discountValue, payType (1 goods, 2 SDK coins). The end comes
     * back as onPayResult("payType|code"), code 1 success, 2 unpaid, 3 canceled, 0 failed.
     */
    public static void openPay(String[] keys, String[] values) {
        final Map<String, String> map = new HashMap<>();
        for (int i = 0; i < keys.length && i < values.length; i++) {
            map.put(keys[i], values[i]);
        }
        final PayData.PayParam param = new PayData.PayParam();
        param.goodsName = map.get("goodsName");
        param.price = map.get("price");
        param.payAmount = toInt(map.get("payAmount"));
        param.orderId = map.get("orderId");
        param.sdkOrderId = map.get("sdkOrderId");
        param.productId = map.get("productId");
        param.productDesc = map.get("productDesc");
        param.productExtra = map.get("productExtra");
        param.orderExtra = map.get("orderExtra");
        param.discountCondition = toInt(map.get("discountCondition"));
        param.discountValue = toInt(map.get("discountValue"));
        final LoginInfo loginInfo = new LoginInfo(toInt(map.get("uid")), map.get("username"), "true".equals(map.get("bindMobile")));
        final int payType = map.containsKey("payType") ? toInt(map.get("payType")) : 1;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PayContainerActivity.start(activity, param, loginInfo, payType, new PayContainerActivity.PayResultListener() {
                    @Override
                    public void onPayFinished(int type, PayResultCode code) {
                        LuaNativeBridge.InvokeCallback("onPayResult", String.format("%d|%d", type, code.code));
                    }
                });
            }
        });
    }

    private static int toInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
