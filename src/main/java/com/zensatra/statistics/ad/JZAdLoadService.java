/*
 * Loads the ad platform plugin named by the ad channel, by reflection, and hands it out through
 * getAdManager. The manager stays null when the channel is blank or when loading fails, and that
 * null turns JZAdSendService's forwarding off.
 */
package com.zensatra.statistics.ad;

import android.content.Context;

import com.zensatra.statistics.sdk.util.Utils;

/** Loads the ad platform plugin of an ad channel: class com.zensatra.statistics.ad.plugin.CHANNEL.AdManager. */
public class JZAdLoadService {
    private IJZAdManager adManager;

    public JZAdLoadService(Context context, String adChannel, boolean debug) {
        if (Utils.isBlank(adChannel)) {
            return;
        }
        try {
            Class<?> cls = Class.forName("com.zensatra.statistics.ad.plugin." + adChannel + ".AdManager");
            // The plugin must have a (Context, boolean) constructor; it receives the debug flag.
            adManager = (IJZAdManager) cls.getConstructor(Context.class, boolean.class).newInstance(context, debug);
        } catch (ReflectiveOperationException | ClassCastException e) {
            Utils.logD("ad-plugin-" + adChannel + "-not found");
        }
    }

    public IJZAdManager getAdManager() {
        return adManager;
    }
}
