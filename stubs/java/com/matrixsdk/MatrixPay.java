package com.matrixsdk;

import android.app.Activity;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the payment channel SDK (matrixSDK) that takes the order to Alipay or WeChat: a
 * billing service, so it answers unpaid (code 2); only a test's own call to setNextResult gives
 * the next payment another answer (1 success, 3 canceled, 0 failed).
 */
public class MatrixPay {

    public interface Callback {
        void onResult(int code, String msg);
    }

    private static int nextCode = 2;
    private static String nextMsg = "未支付";

    public static void setNextResult(int code, String msg) {
        nextCode = code;
        nextMsg = msg;
    }

    public static void pay(Activity activity, Map<String, String> order, Callback callback) {
        Log.i("MatrixPay", "pay " + order);
        int code = nextCode;
        String msg = nextMsg;
        setNextResult(2, "未支付");
        callback.onResult(code, msg);
    }
}
