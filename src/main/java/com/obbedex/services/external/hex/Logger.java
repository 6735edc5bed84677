package com.obbedex.services.external.hex;

import android.util.Log;

/** The payment SDK's log. */
public class Logger {

    private static final String TAG = "PaySDK";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
