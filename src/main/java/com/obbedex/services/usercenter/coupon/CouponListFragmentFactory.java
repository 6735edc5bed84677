package com.obbedex.services.usercenter.coupon;

import androidx.fragment.app.Fragment;

import com.obbedex.services.core.BaseFragment;
import com.obbedex.services.external.hex.OrderDetailResponse;

/** Makes the coupon list page (written by the pages part). */
public class CouponListFragmentFactory extends BaseFragment {

    public static Fragment create(int payAmount, OrderDetailResponse.OrderInfo current) {
        return new CouponListFragmentFactory();
    }
}
