/*
 * Lists the coupons the server returns for the pay amount in the arguments, one inflated text row
 * each. The row whose id matches the current order info uses the current-coupon wording. Tapping a
 * row builds a new OrderInfo from the coupon's id, its deduct price and the amount left after it.
 * That OrderInfo goes to the target fragment through onActivityResult with RESULT_OK, and the page
 * then goes back. The opener must set a target fragment and request code before showing this page.
 */
package com.obbedex.services.usercenter.coupon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obbedex.services.activity.ResourceIdHelper;
import com.obbedex.services.external.hex.OrderCallback;
import com.obbedex.services.external.hex.OrderDetailResponse;
import com.obbedex.services.external.hex.PayApiClient;
import com.obbedex.services.external.hex.PayPageFragment;

/** The user's coupons usable for the amount, the current one marked; a tap hands the choice to the target fragment. */
public class CouponListFragment extends PayPageFragment {

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflate(inflater, container, "mumu_sdk_fragment_coupon_list");
        final int payAmount = requireArguments().getInt("pay_amount");
        OrderDetailResponse.OrderInfo current = (OrderDetailResponse.OrderInfo) requireArguments().getSerializable("current");
        // With no current coupon the id is null, and coupon.id.equals(null) is false, so no row is
        // marked as current.
        final String currentId = current == null ? null : current.getCouponId();
        PayApiClient.getInstance().requestCoupons(payAmount, new OrderCallback<PayApiClient.CouponList>(mAc) {
            @Override
            public void onSuccess(PayApiClient.CouponList response) {
                if (!isAdded()) {
                    return;
                }
                ViewGroup list = view("mumu_sdk_coupon_list");
                for (final PayApiClient.Coupon coupon : response.coupons) {
                    // Each row is inflated with attachToRoot false and then added once by addView,
                    // so rows appear in the server's order.
                    TextView row = (TextView) inflater.inflate(ResourceIdHelper.getId("layout", "mumu_sdk_item_coupon"), list, false);
                    row.setText(text(coupon.id.equals(currentId) ? "mumu_sdk_coupon_item_current" : "mumu_sdk_coupon_item",
                            coupon.name, yuan(coupon.deductPrice)));
                    row.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent data = new Intent().putExtra("select_coupon",
                                    new OrderDetailResponse.OrderInfo(coupon.id, coupon.deductPrice, payAmount - coupon.deductPrice));
                            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
                            back();
                        }
                    });
                    list.addView(row);
                }
            }
        });
        return root;
    }
}
