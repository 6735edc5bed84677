package com.quicksdk.utility;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Stand-in for the login SDK's package config: the values of the asset quicksdk_config.properties
 * (product_code, product_key, channel_type, supported_functions).
 */
public class AppConfig {

    private static final AppConfig INSTANCE = new AppConfig();

    private final Properties values = new Properties();

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public void load(Context context) {
        try (InputStream in = context.getAssets().open("quicksdk_config.properties")) {
            values.clear();
            values.load(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getConfigValue(String key) {
        return values.getProperty(key, "");
    }

    public int getChannelType() {
        try {
            return Integer.parseInt(getConfigValue("channel_type").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
