/*
 * Holds one process-wide forwarder whose plugin is set by load. Each call checks for a plugin and,
 * if there is one, passes its arguments on unchanged. Calls made before load, or after a load with
 * null, are dropped without error.
 */
package com.zensatra.statistics.ad;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

/** Forwards the SDK's calls to the loaded ad platform plugin; does nothing while none is loaded. */
public class JZAdSendService {
    private static final JZAdSendService INSTANCE = new JZAdSendService();
    private IJZAdManager manager;

    /**
     * The context is not used. Every caller gets the same instance, so one load serves all of
     * them.
     */
    public static JZAdSendService getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * Replaces any earlier plugin; the context is ignored. Passing null, as JZAdLoadService gives
     * when no plugin loaded, turns every forwarded call into a no-op.
     */
    public void load(Context context, IJZAdManager manager) {
        this.manager = manager;
    }

    public void init(Activity activity) {
        if (manager != null) manager.init(activity);
    }

    public void active(Map<String, String> data) {
        if (manager != null) manager.active(data);
    }

    public void event(String key, Map<String, String> data) {
        if (manager != null) manager.event(key, data);
    }

    public void createGameRole(Map<String, String> data) {
        if (manager != null) manager.createGameRole(data);
    }

    public void login(Map<String, String> data) {
        if (manager != null) manager.login(data);
    }

    public void register(Map<String, String> data) {
        if (manager != null) manager.register(data);
    }

    public void pay(int amount) {
        if (manager != null) manager.pay(amount);
    }

    public void onResume() {
        if (manager != null) manager.onResume();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (manager != null) manager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
