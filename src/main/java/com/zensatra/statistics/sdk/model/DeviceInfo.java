/*
 * Collects brand, model, OS version, screen size, density and the default locale into a fresh map
 * on each call, so a change such as rotation shows up on the next read.
 */
package com.zensatra.statistics.sdk.model;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** The device's fields reported with the statistics events, read from Build and the display. */
public class DeviceInfo {
    private final Context context;

    private DeviceInfo(Context context) {
        this.context = context;
    }

    public static DeviceInfo getInstance(Context context) {
        // Creates a new object on each call, bound to the application context so that no activity
        // is held.
        return new DeviceInfo(context.getApplicationContext());
    }

    public Map<String, Object> getDeviceInfo() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        Map<String, Object> info = new HashMap<>();
        // Values are of mixed types: strings from Build and the locale, ints for sdk_int and the
        // screen fields.
        info.put("brand", Build.BRAND);
        info.put("model", Build.MODEL);
        info.put("manufacturer", Build.MANUFACTURER);
        info.put("os", "android");
        info.put("os_version", Build.VERSION.RELEASE);
        info.put("sdk_int", Build.VERSION.SDK_INT);
        info.put("screen_width", dm.widthPixels);
        info.put("screen_height", dm.heightPixels);
        info.put("dpi", dm.densityDpi);
        info.put("language", Locale.getDefault().toString());
        return info;
    }
}
