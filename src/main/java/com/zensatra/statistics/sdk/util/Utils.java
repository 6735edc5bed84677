package com.zensatra.statistics.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/** Helpers of the statistics SDK. */
public class Utils {
    public static final String TAG = "JZStatistics";

    public static void logD(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }

    public static boolean checkStrIsNum(String s) {
        return s != null && s.matches("\\d+");
    }

    /** A game order number: letters, digits, '_' and '-'. */
    public static boolean checkOrderNo(String s) {
        return s != null && s.matches("[\\w-]+");
    }

    /** A usable OAID: not blank and not all zeros. */
    public static boolean checkOaid(String oaid) {
        return isNotBlank(oaid) && !oaid.replaceAll("[0\\-\\s]", "").isEmpty();
    }

    public static String stringToMd5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getPackVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** The IMEI, or "" where the device doesn't give it (no permission, or Android 10 and later). */
    public static String getDeviceImei(Context context) {
        try {
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getImei();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /** ANDROID_ID, else a UUID made once and kept in preferences. */
    public static String getUniqueId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (isNotBlank(id)) {
            return id;
        }
        SharedPreferences sp = context.getSharedPreferences(SpUtil.FILE, Context.MODE_PRIVATE);
        id = sp.getString("jz_uuid", "");
        if (isBlank(id)) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("jz_uuid", id).apply();
        }
        return id;
    }

    /** The install's check id: md5 of package name and device id. */
    public static String getCheckUid(Context context) {
        return stringToMd5(getPackageName(context) + getUniqueId(context));
    }

    /** Copies every field of from into into, replacing fields of the same name. */
    public static void mergeJSONObject(JSONObject from, JSONObject into) throws JSONException {
        for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
            String key = keys.next();
            into.put(key, from.get(key));
        }
    }

    /** The app id that the assets config's "app_ids" gives for the game id, "0" when none. */
    public static String getAppId(Context context, String gameId) {
        JSONObject ids = AppUtil.readAssetsConfig(context).optJSONObject("app_ids");
        String appId = ids == null || gameId == null ? "" : ids.optString(gameId);
        return isBlank(appId) ? "0" : appId;
    }
}
