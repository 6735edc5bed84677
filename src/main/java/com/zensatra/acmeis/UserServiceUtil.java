package com.zensatra.acmeis;

import android.app.Activity;

import com.obbedex.services.activity.PayContainerActivity;
import com.obbedex.services.external.hex.LoginInfo;
import com.obbedex.services.external.hex.PayData;
import com.obbedex.services.external.hex.PayResultCode;
import com.zensatra.support.LuaNativeBridge;

import java.lang.reflect.Field;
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
     * Opens the checkout for the game's scripts: keys uid, username, bindMobile, payType (1 goods,
     * 2 SDK coins) and PayData.PayParam's fields. The end comes back as onPayResult("payType|code").
     */
    public static void openPay(String[] keys, String[] values) {
        final Map<String, String> map = AdManagerHelper.toMap(keys, values);
        // each order key fills the PayParam field of its name
        final PayData.PayParam param = new PayData.PayParam();
        for (Field field : PayData.PayParam.class.getFields()) {
            try {
                String value = map.get(field.getName());
                field.set(param, field.getType() == int.class ? toInt(value) : value);
            } catch (IllegalAccessException ignored) {
            }
        }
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
