package com.zensatra.statistics.ad;

import android.app.Activity;

import java.util.Map;

/** Contract of an ad platform plugin: the calls JZAdSendService forwards to it. */
public interface IJZAdManager {
    void init(Activity activity);

    void active(Map<String, String> data);

    void event(String key, Map<String, String> data);

    void createGameRole(Map<String, String> data);

    void login(Map<String, String> data);

    void register(Map<String, String> data);

    void pay(int amount);

    void onResume();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
