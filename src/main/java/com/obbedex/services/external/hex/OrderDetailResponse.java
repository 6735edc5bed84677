package com.obbedex.services.external.hex;

import java.io.Serializable;

/** The SDK server's answer to the coupon order request: the coupon applied to the order. */
public class OrderDetailResponse {

    private OrderInfo orderInfo;

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    public static class OrderInfo implements Serializable {

        private String couponId;
        private int deductPrice;
        private int shouldPay;
        /** How many of the user's coupons the order can use. */
        int usableCount;

        public OrderInfo(String couponId, int deductPrice, int shouldPay) {
            this.couponId = couponId;
            this.deductPrice = deductPrice;
            this.shouldPay = shouldPay;
        }

        public String getCouponId() {
            return couponId;
        }

        public int getDeductPrice() {
            return deductPrice;
        }

        public int getShouldPay() {
            return shouldPay;
        }
    }
}
