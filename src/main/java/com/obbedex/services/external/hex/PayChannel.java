package com.obbedex.services.external.hex;

/** The payment channels of the channel SDK (matrixSDK) that the checkout offers. */
public enum PayChannel {
    ALIAPPPAY, WEIXINH5PAY, ALISUPERQRPAY, WEIXINQRPAY, WEIXINAPPPAY, SDKCOINPAY
}
