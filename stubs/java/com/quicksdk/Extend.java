package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.utility.AppConfig;

import java.util.Arrays;

/**
 * Stand-in for the login SDK's extension calls. A sign-in service is not rebuilt: a function is
 * supported when the config's supported_functions lists its id, and a call is only logged under
 * "QuickSDK".
 */
public class Extend {

    private static final Extend INSTANCE = new Extend();

    public static Extend getInstance() {
        return INSTANCE;
    }

    public boolean isFunctionSupported(int funcType) {
        return Arrays.asList(AppConfig.getInstance().getConfigValue("supported_functions").split(","))
                .contains(String.valueOf(funcType));
    }

    public Object callFunctionWithParams(Activity activity, int funcType, Object... params) {
        Log.i("QuickSDK", "function " + funcType + " " + Arrays.toString(params));
        return null;
    }
}
