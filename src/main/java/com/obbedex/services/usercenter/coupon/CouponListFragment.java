package com.obbedex.services.usercenter.coupon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obbedex.services.activity.ResourceIdHelper;
import com.obbedex.services.external.hex.OrderCallback;
import com.obbedex.services.external.hex.OrderDetailResponse;
import com.obbedex.services.external.hex.PayApiClient;
import com.obbedex.services.external.hex.PayPageFragment;
import com.obbedex.services.view.NewTitleBarView;

/**
 * The user's coupons that the order amount can use, from the server, the current one marked. A tap
 * hands the chosen order info to the target fragment as "select_coupon" and goes back.
 */
public class CouponListFragment extends PayPageFragment {

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflate(inflater, container, "mumu_sdk_fragment_coupon_list");
        final int payAmount = requireArguments().getInt("pay_amount");
        OrderDetailResponse.OrderInfo current = (OrderDetailResponse.OrderInfo) requireArguments().getSerializable("current");
        final String currentId = current == null ? null : current.getCouponId();
        ((NewTitleBarView) view("mumu_sdk_title_bar_view")).setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        PayApiClient.getInstance().requestCoupons(payAmount, new OrderCallback<PayApiClient.CouponList>(mAc) {
            @Override
            public void onSuccess(PayApiClient.CouponList response) {
                if (!isAdded() || response.coupons == null) {
                    return;
                }
                ViewGroup list = view("mumu_sdk_coupon_list");
                for (final PayApiClient.Coupon coupon : response.coupons) {
                    TextView row = (TextView) inflater.inflate(ResourceIdHelper.getId("layout", "mumu_sdk_item_coupon"), list, false);
                    boolean isCurrent = coupon.id.equals(currentId);
                    row.setText(text(isCurrent ? "mumu_sdk_coupon_item_current" : "mumu_sdk_coupon_item", coupon.name, yuan(coupon.deductPrice)));
                    if (isCurrent) {
                        row.setTextColor(getResources().getColor(ResourceIdHelper.getId("color", "mumu_sdk_global_red")));
                    }
                    row.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            choose(new OrderDetailResponse.OrderInfo(coupon.id, coupon.deductPrice, payAmount - coupon.deductPrice));
                        }
                    });
                    list.addView(row);
                }
            }
        });
        return root;
    }

    private void choose(OrderDetailResponse.OrderInfo orderInfo) {
        Fragment target = getTargetFragment();
        if (target != null) {
            target.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, new Intent().putExtra("select_coupon", orderInfo));
        }
        back();
    }
}
