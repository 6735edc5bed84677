package com.zensatra.support;

import android.app.Activity;

/**
 * Keeps the game activity for the game's share calls.
 */
public class GameShareUtil {
    public static Activity activity = null;

    public static void init(Activity gameActivity) {
        activity = gameActivity;
    }
}
