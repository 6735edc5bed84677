/*
 * Each public method names an event and passes alternating keys and values to report. report puts
 * them into a map after the order id and pay mode taken from the pay data, then hands the map to
 * trackWithParams. Order info and pay result events pass null pay data, so they carry no order id
 * or pay mode.
 */
package com.obbedex.services.external.hex;

import android.app.Activity;

import java.util.HashMap;

/** Builds the checkout's report events from their arguments and hands them to PayEventTracker. */
public class PayReporter {

    private static void report(String event, PayData payData, Object... keyValues) {
        HashMap<String, Object> map = new HashMap<>();
        PayData.PayParam param = payData == null ? null : payData.getPayParam();
        // The order fields go in first, so a caller key of the same name overwrites them.
        if (param != null) {
            map.put("payment_order_id", param.orderId);
            map.put("pay_mode", payData.getPayMode());
        }
        // Pairs are read two at a time, and a trailing key without a value is dropped. For
        // example, five arguments give two entries.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        PayEventTracker.trackWithParams(event, map);
    }

    public static void reportOrderInfo(Activity activity, String sdkOrderId, String itemName) {
        report("payment_order_info", null, "sdk_order_id", sdkOrderId, "item_name", itemName);
    }

    public static void reportPayChannel(PayData payData, PayChannel channel, int payType) {
        report("payment_channel", payData, "channel", channel, "pay_type", payType);
    }

    public static void reportConfirm(PayData payData, boolean retentionPending) {
        report("payment_confirm", payData, "retention", retentionPending);
    }

    public static void reportCoinCharge(Activity activity, PayData payData) {
        report("payment_coin_charge", payData);
    }

    public static void reportPay(PayData payData, PayChannel channel, int payType, String payExtra, boolean hasCoupon, String coinState) {
        report("payment_pay", payData, "channel", channel, "pay_type", payType, "pay_extra", payExtra, "has_coupon", hasCoupon, "coin_state", coinState);
    }

    public static void reportPayResult(Activity activity, int code, String msg, boolean retentionPending) {
        report("payment_result", null, "code", code, "msg", msg, "retention", retentionPending);
    }

    public static void reportCancel(PayData payData) {
        report("payment_stop", payData);
    }
}
