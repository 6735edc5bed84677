package com.obbedex.services.external.hex;

import java.io.Serializable;

/** The state of one checkout, held by the container activity and shared by its pages. */
public class PayData {

    /** The order as the opener hands it over (or, after a part coin pay, the rest of it). */
    public static class PayParam implements Serializable {
        /** price: as shown, in yuan; payAmount: in cents. */
        public String goodsName, price, orderId, sdkOrderId, productId, productDesc, productExtra, orderExtra;
        public int payAmount, discountCondition, discountValue;
    }

    private PayParam payParam;
    private PayParam mixPayParam;
    private OrderDetailResponse.OrderInfo orderInfo;
    private boolean hasCoupon;
    private boolean usableCoupon;
    private String payMethodKey;
    private PayChannel payChannel;
    private int coinBalance;
    private int coinState;
    // 0 coupon, 1 coins, 2 none: none until the page chooses
    private int payMode = 2;
    private boolean retentionPending;

    public PayData(PayParam payParam) {
        this.payParam = payParam;
    }

    public boolean isValid() {
        return payParam != null && payParam.payAmount > 0 && payParam.orderId != null && !payParam.orderId.isEmpty();
    }

    public PayParam getPayParam() {
        return payParam;
    }

    public String getPayExtra() {
        return payParam == null ? null : payParam.orderExtra;
    }

    public PayParam getMixPayParam() {
        return mixPayParam;
    }

    /** Keeps the rest of an order that coins paid only in part, for the checkout to pay. */
    public void setMixPayParam(PayParam mixPayParam) {
        this.mixPayParam = mixPayParam;
    }

    /** The rest of a mix pay is paid without coupon or coins. */
    public void resetMixPay() {
        orderInfo = null;
        hasCoupon = false;
        payMode = 2;
    }

    public void applyMixPayParam() {
        if (mixPayParam != null) {
            payParam = mixPayParam;
            mixPayParam = null;
        }
    }

    public OrderDetailResponse.OrderInfo getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(OrderDetailResponse.OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
        if (orderInfo != null && orderInfo.usableCount > 0) {
            usableCoupon = true;
        }
    }

    public boolean hasCoupon() {
        return hasCoupon;
    }

    public void setHasCoupon(boolean hasCoupon) {
        this.hasCoupon = hasCoupon;
    }

    public boolean hasUsableCoupon() {
        return usableCoupon;
    }

    public String getPayMethodKey() {
        return payMethodKey;
    }

    public void setPayMethodKey(String payMethodKey) {
        this.payMethodKey = payMethodKey;
    }

    public PayChannel getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(PayChannel payChannel) {
        this.payChannel = payChannel;
    }

    public int getCoinBalance() {
        return coinBalance;
    }

    public void setCoinBalance(int coinBalance) {
        this.coinBalance = coinBalance;
    }

    public int getCoinState() {
        return coinState;
    }

    public void setCoinState(int coinState) {
        this.coinState = coinState;
    }

    public int getPayMode() {
        return payMode;
    }

    public void setPayMode(int payMode) {
        this.payMode = payMode;
    }

    public boolean isRetentionPending() {
        return retentionPending;
    }

    public void setRetentionPending(boolean retentionPending) {
        this.retentionPending = retentionPending;
    }
}
