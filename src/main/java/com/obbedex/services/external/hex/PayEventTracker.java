package com.obbedex.services.external.hex;

import java.util.HashMap;
import java.util.Map;

/** Sends the checkout's events to the SDK server. */
public class PayEventTracker {

    public static void track(String event) {
        trackWithParams(event, null);
    }

    public static void trackWithParams(String event, HashMap<String, Object> params) {
        Map<String, String> values = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                values.put(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        PayApiClient.getInstance().sendEvent(event, values);
    }
}
