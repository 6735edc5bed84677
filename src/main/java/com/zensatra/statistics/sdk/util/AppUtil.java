package com.zensatra.statistics.sdk.util;

import android.content.Context;

import com.zensatra.statistics.ad.RuleConfBean;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/** The assets config (assets/jzsdk_config.json), rule configs and per-user report times. */
public class AppUtil {
    static JSONObject readAssetsConfig(Context context) {
        try (InputStream in = context.getAssets().open("jzsdk_config.json")) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            Utils.logD("jzsdk_config.json: " + e.getMessage());
            return new JSONObject();
        }
    }

    /** The local ad component config ("ad_config"), null when the app ships none. */
    public static RuleConfBean getAppConfig(Context context) {
        JSONObject conf = readAssetsConfig(context).optJSONObject("ad_config");
        return conf == null ? null : new RuleConfBean(conf);
    }

    public static String getAssetsConfig(Context context, String key) {
        return readAssetsConfig(context).optString(key);
    }

    /** The rule config that the remote answer's data holds under the key, null when absent. */
    public static RuleConfBean conversionConfWithStr(String data, String key) {
        try {
            JSONObject conf = new JSONObject(data).optJSONObject(key);
            return conf == null ? null : new RuleConfBean(conf);
        } catch (JSONException e) {
            return null;
        }
    }

    public static int getChannelUidReportTime(Context context, String uid) {
        return context.getSharedPreferences("jz_channel_uid", Context.MODE_PRIVATE).getInt(uid, 0);
    }

    public static void saveChannelUidReportTime(Context context, String uid, int stamp) {
        context.getSharedPreferences("jz_channel_uid", Context.MODE_PRIVATE).edit().putInt(uid, stamp).apply();
    }
}
