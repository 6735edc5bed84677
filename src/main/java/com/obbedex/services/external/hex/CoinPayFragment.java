package com.obbedex.services.external.hex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The SDK coin pay page: balance and amount. Coins that cover the price end the pay with success;
 * else the server returns the rest as the mix-pay param, for the checkout to launch its channel.
 */
public class CoinPayFragment extends PayPageFragment {

    public static CoinPayFragment newInstance(LoginInfo loginInfo, int payType) {
        return new CoinPayFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflate(inflater, container, "mumu_sdk_fragment_coin_pay");
        final PayData payData = getPayData();
        show("mumu_sdk_coin_pay_balance", text("mumu_sdk_new_coin_balance_value", payData.getCoinBalance()));
        show("mumu_sdk_coin_pay_amount", text("mumu_sdk_pay_amount", payData.getPayParam().price));
        onClick("mumu_sdk_coin_pay_button", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayApiClient.getInstance().payWithCoins(payData.getPayParam(), new OrderCallback<PayApiClient.CoinPayResult>(mAc) {
                    @Override
                    public void onSuccess(PayApiClient.CoinPayResult response) {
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
