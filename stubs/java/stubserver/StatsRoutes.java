package stubserver;

import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in statistics server's routes (see StubServer): POST /event logs the event's name and
 * fields; POST /config/adload/{appId} answers {"data": {md5(appId + ad_channel): rule config}}
 * from the "stats"."adload"[appId][ad_channel] entry of the data file.
 */
class StatsRoutes {
    static String handle(StubServer server, String path, Map<String, String> params) throws Exception {
        if (path.equals("/event")) {
            Map<String, String> fields = new TreeMap<>(params);
            server.log("event " + fields.remove("event") + " " + fields);
            return "{\"code\":0}";
        }
        if (!path.startsWith("/config/adload/")) {
            return null;
        }
        String appId = path.substring("/config/adload/".length());
        String channel = params.getOrDefault("ad_channel", "");
        JsonObject apps = server.data.getAsJsonObject("stats").getAsJsonObject("adload");
        JsonObject app = apps.has(appId) ? apps.getAsJsonObject(appId) : new JsonObject();
        if (!app.has(channel)) {
            return "{\"code\":1,\"msg\":\"no config\"}";
        }
        byte[] md5 = MessageDigest.getInstance("MD5").digest((appId + channel).getBytes(StandardCharsets.UTF_8));
        JsonObject data = new JsonObject();
        data.add(String.format("%032x", new BigInteger(1, md5)), app.get(channel));
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.add("data", data);
        return answer.toString();
    }
}
