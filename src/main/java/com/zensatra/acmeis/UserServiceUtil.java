package com.zensatra.acmeis;

import android.app.Activity;

/**
 * The game's door to the payment SDK's user center and checkout.
 */
public class UserServiceUtil {

    private static Activity activity;

    public static void setActivity(Activity gameActivity) {
        activity = gameActivity;
    }
}
