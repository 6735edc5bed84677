/*
 * Forwards the game's statistics calls to the JAdManagerHelper singleton. callInterface turns
 * parallel key and value arrays into a map with AdManagerHelper.toMap, so the longer array is cut
 * to the length of the shorter one.
 */
package com.zensatra.acmeis;

import android.content.Context;

import com.zensatra.statistics.ad.JAdManagerHelper;

/**
 * The game's bridge to the statistics calls of JAdManagerHelper.
 */
public class StatisticsHelper {

    public static void callInterface(Context context, String name, String[] keys, String[] values) {
        JAdManagerHelper.getInstance().event(name, AdManagerHelper.toMap(keys, values));
    }

    public static void setAppKey(String appKey) {
        JAdManagerHelper.getInstance().setAppKey(appKey);
    }

    public static void setAppid(String appId) {
        JAdManagerHelper.getInstance().setAppId(appId);
    }

    public static String getDevice() {
        return JAdManagerHelper.getInstance().getDevice();
    }
}
