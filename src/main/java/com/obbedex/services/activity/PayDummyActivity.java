package com.obbedex.services.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.matrixsdk.MatrixPay;
import com.obbedex.services.external.hex.PayChannel;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/** Hands an order to the payment channel SDK and returns its answer under the keys the params name. */
public class PayDummyActivity extends Activity {

    private static final String EXTRA_PARAMS = "pay_launch_params";

    public static class PayLaunchParams implements Serializable {
        public PayChannel channel;
        public String productId, productDesc, productExtra, orderExtra, orderId, price, sdkOrderId, goodsName;
        public String resultCodeKey, resultMsgKey, resultChannelKey, couponId;
        public int deductPrice, payType, payMode;
    }

    public static void start(Fragment fragment, int requestCode, PayLaunchParams params) {
        Intent intent = new Intent(fragment.requireContext(), PayDummyActivity.class);
        intent.putExtra(EXTRA_PARAMS, params);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final PayLaunchParams params = (PayLaunchParams) getIntent().getSerializableExtra(EXTRA_PARAMS);
        if (params == null) {
            finish();
            return;
        }
        Map<String, String> order = new HashMap<>();
        for (Field field : PayLaunchParams.class.getFields()) {
            try {
                order.put(field.getName(), String.valueOf(field.get(params)));
            } catch (IllegalAccessException ignored) {
            }
        }
        MatrixPay.pay(this, order, new MatrixPay.Callback() {
            @Override
            public void onResult(int code, String msg) {
                Intent data = new Intent();
                data.putExtra(params.resultCodeKey, code);
                data.putExtra(params.resultMsgKey, msg);
                data.putExtra(params.resultChannelKey, params.channel);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
