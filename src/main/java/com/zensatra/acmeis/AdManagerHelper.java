/*
 * Static calls for the game that forward to the JAdManagerHelper singleton. Calls with several
 * parameters receive parallel key and value arrays, which toMap turns into a map. activeInNative,
 * activeService and register build a one-entry map through one. The getters return the singleton's
 * answers unchanged.
 */
package com.zensatra.acmeis;

import android.app.Activity;
import android.content.Context;

import com.zensatra.statistics.ad.JAdManagerHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's bridge to the statistics and ad SDK (JAdManagerHelper).
 */
public class AdManagerHelper {

    // keys[i] pairs with values[i].
    static Map<String, String> toMap(String[] keys, String[] values) {
        Map<String, String> map = new HashMap<>();
        // The loop stops at the shorter array, so extra keys or values are dropped, and a repeated
        // key keeps its last value. For example, three keys and two values give two entries.
        for (int i = 0; i < keys.length && i < values.length; i++) {
            map.put(keys[i], values[i]);
        }
        return map;
    }

    private static Map<String, String> one(String key, String value) {
        return toMap(new String[]{key}, new String[]{value});
    }

    public static void onCreate(Context context, String gameId, String channel) {
        JAdManagerHelper.getInstance().onCreate(context, gameId, channel);
    }

    public static void init(Activity activity) {
        JAdManagerHelper.getInstance().init(activity);
    }

    public static void activeInNative(String channel) {
        // activeInNative and activeService send the same one-entry map, keyed channel, to active.
        JAdManagerHelper.getInstance().active(one("channel", channel));
    }

    public static void activeService(String channel) {
        JAdManagerHelper.getInstance().active(one("channel", channel));
    }

    public static void register(String userId) {
        JAdManagerHelper.getInstance().register(one("userid", userId));
    }

    public static void login(String[] keys, String[] values) {
        JAdManagerHelper.getInstance().login(toMap(keys, values));
    }

    public static void createGameRole(String[] keys, String[] values) {
        JAdManagerHelper.getInstance().createGameRole(toMap(keys, values));
    }

    public static void pay(String[] keys, String[] values) {
        JAdManagerHelper.getInstance().pay(toMap(keys, values));
    }

    public static void event(String type, String[] keys, String[] values) {
        // The event type goes to adEvent as its own argument, not inside the map.
        JAdManagerHelper.getInstance().adEvent(type, toMap(keys, values));
    }

    public static String getAppId() {
        return JAdManagerHelper.getInstance().getAppId();
    }

    public static String getOaId() {
        return JAdManagerHelper.getInstance().getOaId();
    }

    public static String getDevice() {
        return JAdManagerHelper.getInstance().getDevice();
    }

    // Runs before onCreate (CheckPackageConfig), so it reads with the game activity's context.
    public static String getConfigValueHelper(String key) {
        return JAdManagerHelper.getInstance().getAssetsConfigValue(AcmeisGameActivity.getContext(), key);
    }
}
