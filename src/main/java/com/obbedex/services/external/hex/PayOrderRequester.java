package com.obbedex.services.external.hex;

/** Order requests made on the user's way out of the checkout. */
public class PayOrderRequester {

    public static void requestRetention(PayData payData, int payType, ApiCallback<PayRetentionInfo> callback) {
        PayApiClient.getInstance().requestRetention(payData == null ? null : payData.getPayParam(), payType, callback);
    }
}
