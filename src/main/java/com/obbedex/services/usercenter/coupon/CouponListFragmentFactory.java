package com.obbedex.services.usercenter.coupon;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.obbedex.services.external.hex.OrderDetailResponse;

/** Makes the coupon list page for an order amount, the current coupon marked. */
public class CouponListFragmentFactory {

    public static Fragment create(int payAmount, OrderDetailResponse.OrderInfo current) {
        CouponListFragment fragment = new CouponListFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("pay_amount", payAmount);
        arguments.putSerializable("current", current);
        fragment.setArguments(arguments);
        return fragment;
    }
}
