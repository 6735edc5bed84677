package com.obbedex.services.external.hex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The SDK coin pay page: the balance and the amount. Paying asks the server to pay with coins: a
 * balance that covers the price ends the pay with success; else the server returns the rest as the
 * mix-pay param and the checkout launches the chosen channel for it.
 */
public class CoinPayFragment extends PayPageFragment {

    public static CoinPayFragment newInstance(LoginInfo loginInfo, int payType) {
        return new CoinPayFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflate(inflater, container, "mumu_sdk_fragment_coin_pay");
        PayData payData = getPayData();
        final PayData.PayParam payParam = getPayParam();
        show("mumu_sdk_coin_pay_balance", text("mumu_sdk_new_coin_balance_value", payData == null ? 0 : payData.getCoinBalance()));
        show("mumu_sdk_coin_pay_amount", text("mumu_sdk_pay_amount", payParam == null ? "" : payParam.price));
        onClick("mumu_sdk_coin_pay_button", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayApiClient.getInstance().payWithCoins(payParam, new OrderCallback<PayApiClient.CoinPayResult>(mAc) {
                    @Override
                    public void onSuccess(PayApiClient.CoinPayResult response) {
                        PayData payData = getPayData();
                        if (payData == null) {
                            return;
                        }
                        payData.setCoinBalance(response.balance);
                        if (response.mixPayParam == null) {
                            finishPay(PayResultCode.SUCCESS);
                        } else {
                            payData.setMixPayParam(response.mixPayParam);
                            back();
                        }
                    }
                });
            }
        });
        return root;
    }
}
