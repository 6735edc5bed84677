package com.zensatra.statistics.ad.plugin.toutiao;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.zensatra.statistics.ad.IJZAdManager;

import java.util.Map;
import java.util.TreeMap;

/** Stand-in for the "toutiao" ad platform plugin: logs each call it receives, with its data, under "AdPlugin". */
public class AdManager implements IJZAdManager {
    public static final String TAG = "AdPlugin";

    public AdManager(Context context, boolean debug) {
        Log.i(TAG, "create " + context.getPackageName() + " debug=" + debug);
    }

    private static void log(String call, Object data) {
        Log.i(TAG, call + " " + (data instanceof Map ? new TreeMap<>((Map<?, ?>) data) : data));
    }

    @Override
    public void init(Activity activity) {
        log("init", activity);
    }

    @Override
    public void active(Map<String, String> data) {
        log("active", data);
    }

    @Override
    public void event(String key, Map<String, String> data) {
        log("event " + key, data);
    }

    @Override
    public void createGameRole(Map<String, String> data) {
        log("createGameRole", data);
    }

    @Override
    public void login(Map<String, String> data) {
        log("login", data);
    }

    @Override
    public void register(Map<String, String> data) {
        log("register", data);
    }

    @Override
    public void pay(int amount) {
        log("pay", amount);
    }

    @Override
    public void onResume() {
        log("onResume", "");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        log("onRequestPermissionsResult", requestCode + " " + String.join(",", permissions));
    }
}
