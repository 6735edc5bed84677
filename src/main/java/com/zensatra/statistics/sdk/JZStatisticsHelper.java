/*
 * Keeps the game, app, channel, device and OAID identifiers in one shared instance. It posts each
 * event, with them, as a form to the statistics server through AsyncHttpClient, and only logs the
 * outcome. initStatistics must run before SpUtil is used and before events; otherwise the ids go
 * out missing. msaOaid fills the OAID from the MSA route into both this helper and
 * JAdManagerHelper.
 */
package com.zensatra.statistics.sdk;

import android.content.Context;

import com.zensatra.statistics.ad.JAdManagerHelper;
import com.zensatra.statistics.sdk.http.AsyncHttpClient;
import com.zensatra.statistics.sdk.http.JsonObjectResponseHandler;
import com.zensatra.statistics.sdk.repackage.msa.MsaHelper;
import com.zensatra.statistics.sdk.repackage.woo.oaid.IGetter;
import com.zensatra.statistics.sdk.util.SpUtil;
import com.zensatra.statistics.sdk.util.Utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/** Statistics reporting: posts each event, with its fields, to the statistics server. */
public class JZStatisticsHelper {
    private static final JZStatisticsHelper INSTANCE = new JZStatisticsHelper();
    /**
     * Fields sent with every event; any still null is left out of the post rather than sent as
     * empty.
     */
    private String gameId, appId, channelId, device, oaId;

    public static JZStatisticsHelper getInstance() {
        return INSTANCE;
    }

    public void initStatistics(Context context, String gameId, String appId, String channel) {
        // Gives SpUtil its context, which every SpUtil read and write needs.
        SpUtil.init(context);
        this.gameId = gameId;
        this.appId = appId;
        this.channelId = channel;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setOaId(String oaId) {
        this.oaId = oaId;
    }

    /** Posts event name and fields to BASE_URL/event; the event's own fields win over the kept ones. */
    public void AddEvent(Context context, final String name, JSONObject data) {
        Map<String, String> params = new HashMap<>();
        params.put("game_id", gameId);
        params.put("appid", appId);
        params.put("channel", channelId);
        params.put("device", device);
        params.put("oaid", oaId);
        // Drops the kept fields not yet set. For example, a post made before setOaId carries no
        // oaid key at all.
        params.values().removeIf(v -> v == null);
        // Every event field is added as text and overwrites a kept field of the same key. For
        // example, a data field "channel" replaces channelId for this post only.
        for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
            String key = keys.next();
            params.put(key, data.optString(key));
        }
        // Put last, so an event field named "event" cannot replace the event name.
        params.put("event", name);
        // Both callbacks only log, so a failed event is not retried or queued.
        new AsyncHttpClient().post(JAdManagerHelper.getInstance().getBaseUrl() + "/event", params, new JsonObjectResponseHandler() {
            @Override
            public void onSuccess(String answer) {
                Utils.logD("event " + name + " sent");
            }

            @Override
            public void onFailure(Throwable error) {
                Utils.logD("event " + name + " failed: " + error.getMessage());
            }
        });
    }

    /** The MSA route to the OAID, tried when the system route reports an error. */
    public void msaOaid(Context context) {
        // On success the OAID goes both to JAdManagerHelper and to this helper, so later events
        // carry it; an error is only logged.
        MsaHelper.getOAID(context, new IGetter() {
            @Override
            public void onOAIDGetComplete(String result) {
                JAdManagerHelper.getInstance().setOaId(result);
                setOaId(result);
            }

            @Override
            public void onOAIDGetError(Exception error) {
                Utils.logD("msa oaid: " + error.getMessage());
            }
        });
    }
}
