package com.zensatra.acmeis;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * The device temperature the game reads: the battery's, from the sticky battery broadcast.
 */
public class TemperatureProvider {
    private final Context context;

    public TemperatureProvider(Activity activity) {
        context = activity.getApplicationContext();
    }

    // Degrees Celsius; 0 when the battery has not reported.
    public float getTemperature() {
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        return battery == null ? 0f : battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f;
    }
}
