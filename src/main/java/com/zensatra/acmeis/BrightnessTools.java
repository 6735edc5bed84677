package com.zensatra.acmeis;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * Steps the game window's brightness on the system's 0-255 scale.
 */
public class BrightnessTools {
    public static void addBrightness(Activity activity, int step) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // A window that follows the system (-1) starts from the system brightness.
        int current = params.screenBrightness < 0
                ? Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128)
                : Math.round(params.screenBrightness * 255);
        params.screenBrightness = Math.max(1, Math.min(255, current + step)) / 255f;
        activity.getWindow().setAttributes(params);
    }
}
