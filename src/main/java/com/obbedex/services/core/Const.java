package com.obbedex.services.core;

/** The payment SDK's own constants. */
public class Const {

    /** The SDK's local view of a payment channel. */
    public enum PayChannel {
        ALIAPPPAY, WEIXINH5PAY, ALISUPERQRPAY, WEIXINQRPAY, WEIXINAPPPAY, SDKCOINPAY
    }

    public static PayChannel toLocalChannel(com.obbedex.services.external.hex.PayChannel channel) {
        return channel == null ? null : PayChannel.valueOf(channel.name());
    }
}
