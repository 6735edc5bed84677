package com.obbedex.services.external.hex;

import android.app.Activity;

import java.util.HashMap;

/** Builds the checkout's report events from their arguments and hands them to PayEventTracker. */
public class PayReporter {

    private static HashMap<String, Object> order(PayData payData) {
        HashMap<String, Object> map = new HashMap<>();
        PayData.PayParam param = payData == null ? null : payData.getPayParam();
        if (param != null) {
            map.put("payment_order_id", param.orderId);
            map.put("pay_amount", param.payAmount);
        }
        if (payData != null) {
            map.put("pay_mode", payData.getPayMode());
        }
        return map;
    }

    public static void reportOrderInfo(Activity activity, String sdkOrderId, String itemName) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("sdk_order_id", sdkOrderId);
        map.put("item_name", itemName);
        PayEventTracker.trackWithParams("payment_order_info", map);
    }

    public static void reportPayChannel(PayData payData, PayChannel channel, int payType) {
        HashMap<String, Object> map = order(payData);
        map.put("channel", channel);
        map.put("pay_type", payType);
        PayEventTracker.trackWithParams("payment_channel", map);
    }

    public static void reportConfirm(PayData payData, boolean retentionPending) {
        HashMap<String, Object> map = order(payData);
        map.put("retention", retentionPending);
        PayEventTracker.trackWithParams("payment_confirm", map);
    }

    public static void reportCoinCharge(Activity activity, PayData payData) {
        PayEventTracker.trackWithParams("payment_coin_charge", order(payData));
    }

    public static void reportPay(PayData payData, PayChannel channel, int payType, String payExtra, boolean hasCoupon, String coinState) {
        HashMap<String, Object> map = order(payData);
        map.put("channel", channel);
        map.put("pay_type", payType);
        map.put("pay_extra", payExtra);
        map.put("has_coupon", hasCoupon);
        map.put("coin_state", coinState);
        PayEventTracker.trackWithParams("payment_pay", map);
    }

    public static void reportPayResult(Activity activity, int code, String msg, boolean retentionPending) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("msg", msg);
        map.put("retention", retentionPending);
        PayEventTracker.trackWithParams("payment_result", map);
    }

    public static void reportCancel(PayData payData) {
        PayEventTracker.trackWithParams("payment_stop", order(payData));
    }
}
