package com.zensatra.statistics.ad;

import org.json.JSONObject;

/** An ad component rule config (local from the assets config, or remote from the server). */
public class RuleConfBean {
    private final String ad_channel;

    public RuleConfBean(JSONObject conf) {
        this.ad_channel = conf.optString("ad_channel");
    }

    public String getAd_channel() {
        return ad_channel;
    }
}
