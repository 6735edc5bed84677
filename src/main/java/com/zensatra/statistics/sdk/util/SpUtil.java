/*
 * Wraps private SharedPreferences files: plain strings live in the jz_statistics file, string sets
 * in a file the caller names. init must run first, since every call goes through the kept context
 * and throws while it is null.
 */
package com.zensatra.statistics.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/** SharedPreferences access; JZStatisticsHelper.initStatistics gives it the context. */
public class SpUtil {
    static final String FILE = "jz_statistics";
    private static Context context;

    public static void init(Context context) {
        SpUtil.context = context.getApplicationContext();
    }

    private static SharedPreferences sp(String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        // A missing key reads as the empty string, not null.
        return sp(FILE).getString(key, "");
    }

    public static void saveString(String key, String value) {
        sp(FILE).edit().putString(key, value).apply();
    }

    public static Set<String> getDataSet(String name, String key) {
        // Returns a copy, because the set that getStringSet returns must not be changed. Callers
        // edit the copy and write it back with putDataSet.
        return new HashSet<>(sp(name).getStringSet(key, new HashSet<>()));
    }

    public static void putDataSet(String name, Set<String> set, String key) {
        sp(name).edit().putStringSet(key, set).apply();
    }

    public static void clearDataSet(String name, String key) {
        sp(name).edit().remove(key).apply();
    }
}
