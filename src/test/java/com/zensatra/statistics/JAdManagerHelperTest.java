/*
 * Robolectric tests of the ad and statistics helper singleton. setUp clears both test OAIDs,
 * starts a StubServer and calls reset(), which nulls the singleton field and fetches a new
 * instance pointed at the server. ready() runs onCreate with game id 28 and channel ch1, then init
 * with an activity; callsBeforeInitOnlyLog shows that reporting calls made without init only log.
 * Results are read from the AdPlugin log (calls that reach the ad platform plugin), the
 * JZStatistics log (the helper's own messages) and the server's log of incoming events.
 */
package com.zensatra.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Looper;

import com.zensatra.statistics.ad.JAdManagerHelper;
import com.zensatra.statistics.sdk.repackage.msa.MsaHelper;
import com.zensatra.statistics.sdk.repackage.woo.oaid.DeviceID;
import com.zensatra.statistics.sdk.util.AppUtil;
import com.zensatra.statistics.sdk.util.DateUtil;
import com.zensatra.statistics.sdk.util.SpUtil;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class JAdManagerHelperTest {
    private StubServer server;
    private JAdManagerHelper h;
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        DeviceID.setTestOaid(null);
        MsaHelper.setTestOaid(null);
        server = StubServer.start(0);
        reset();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void reset() throws Exception {
        // Without this, getInstance would return the earlier instance with its app id, OAID and
        // config.
        Field f = JAdManagerHelper.class.getDeclaredField("adManagerHelper");
        f.setAccessible(true);
        f.set(null, null);
        h = JAdManagerHelper.getInstance();
        h.setBaseUrl(server.url());
    }

    private void ready() {
        // Game id 28 is one the remote config knows; it resolves to app id 1028.
        h.onCreate(ctx, "28", "ch1");
        h.init(Robolectric.buildActivity(Activity.class).get());
    }

    private static Map<String, String> map(String... kv) {
        Map<String, String> m = new HashMap<>();
        // Keys and values alternate; an odd number of arguments throws an index exception on the
        // last key.
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    private static String logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.joining("\n"));
    }

    /** Calls the ad platform plugin got whose log starts with the prefix. */
    private static long calls(String prefix) {
        return ShadowLog.getLogsForTag("AdPlugin").stream().filter(l -> l.msg.startsWith(prefix)).count();
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        // Up to 250 tries at 20 ms, about 5 seconds, idling the main looper after each sleep.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The stand-in server's log line of the named event, once it has arrived. */
    private String event(String name) throws InterruptedException {
        // A one-element array lets the lambda hand the found line back to this method.
        String[] line = new String[1];
        await(() -> {
            // The trailing space keeps a name from matching a longer event name that starts with
            // it.
            server.log.stream().filter(l -> l.startsWith("event " + name + " ")).findFirst().ifPresent(l -> line[0] = l);
            return line[0] != null;
        });
        return line[0];
    }

    @Test
    public void onCreateLoadsPluginAndRemoteConfig() throws Exception {
        h.onCreate(ctx, "28", "ch1");
        assertEquals("1028", h.getAppId());
        assertNotNull(h.getJzAdManager());
        assertTrue(logs("JZStatistics").contains("ad-plugin-toutiao-succeed"));
        // The config arrives asynchronously, after onCreate returns.
        await(() -> h.getRemoteConfig() != null);
        assertEquals("toutiao", h.getRemoteConfig().getAd_channel());
        assertTrue(server.log.get(0).startsWith("POST /config/adload/1028"));
        // A second onCreate changes nothing; the ids of the first call stay.
        h.onCreate(ctx, "29", "ch2");
        assertEquals("28", h.getGameId());
        assertEquals("ch1", h.getChannelId());
        assertEquals("1028", h.getAppId());
        // a game id the config doesn't know: app id "0", no ad plugin
        reset();
        h.onCreate(ctx, "99", "ch1");
        assertEquals("0", h.getAppId());
        assertNull(h.getJzAdManager());
    }

    @Test
    public void initReadsDeviceAndOaid() throws Exception {
        DeviceID.setTestOaid("dev-oaid-1");
        ready();
        assertEquals(Build.MODEL, h.getBaseDeviceInfo().get("model"));
        assertTrue(h.getDevice().length() > 0);
        assertEquals("dev-oaid-1", h.getOaId());
        // init makes exactly one init call to the plugin.
        assertEquals(1, calls("init "));
        // kept in preferences for the next start
        DeviceID.setTestOaid(null);
        reset();
        ready();
        assertEquals("dev-oaid-1", h.getOaId());
        // the MSA route when the system one fails; an all-zero id is no OAID
        SpUtil.saveString("jzoaid", "");
        MsaHelper.setTestOaid("00000000-0000");
        reset();
        ready();
        assertEquals("", h.getOaId());
        MsaHelper.setTestOaid("msa-oaid-2");
        reset();
        ready();
        assertEquals("msa-oaid-2", h.getOaId());
    }

    @Test
    public void activePostsDeviceInfoAndTellsAdPlatform() throws Exception {
        ready();
        // The empty value is dropped before the plugin call, and the plugin log lists the other
        // keys in name order.
        h.active(map("channel", "ch9", "ad_id", "a1", "blank", ""));
        assertEquals(1, calls("active {ad_id=a1, channel=ch9}"));
        String e = event("active");
        assertTrue(e, e.contains("channel=ch9") && e.contains("model=" + Build.MODEL) && e.contains("game_id=28"));
    }

    @Test
    public void registerTellsAdPlatformFirstTimeOrAfter30Days() throws Exception {
        ready();
        h.register(map("userid", "u1"));
        assertTrue(event("register").contains("channel_uid=u1"));
        h.register(map("userid", "u1"));
        assertEquals(1, calls("register {userid=u1}"));
        // The last report is set to 30 × 86400 = 2592000 seconds ago plus one, just past the
        // limit, so the same user is reported again.
        AppUtil.saveChannelUidReportTime(ctx, "u1", DateUtil.dateToStamp(new Date()) - 2592001);
        h.register(map("userid", "u1"));
        assertEquals(2, calls("register {userid=u1}"));
    }

    @Test
    public void loginAndCreateRole() throws Exception {
        ready();
        // The empty note is left out of the plugin call, and the login sets the helper's user id.
        h.login(map("userid", "u2", "server_id", "s1", "note", ""));
        assertEquals(1, calls("login {server_id=s1, userid=u2}"));
        assertTrue(event("login").contains("server_id=s1"));
        assertEquals("u2", h.getUserId());
        h.createGameRole(map("char_id", "7", "char_name", "Ann", "channel_uid", "u2"));
        assertEquals(1, calls("createGameRole {channel_uid=u2, char_id=7, char_name=Ann}"));
        // Role creation is sent to the server under the event name create_role.
        assertTrue(event("create_role").contains("char_name=Ann"));
    }

    @Test
    public void payTellsAmountAndRejectsRepeats() throws Exception {
        ready();
        Map<String, String> order = map("amount", "6", "userid", "u3", "product_id", "p1", "cp_order", "A100");
        h.pay(order);
        assertTrue(event("pay").contains("cp_order=A100"));
        h.pay(order);
        assertEquals(1, calls("pay 6"));
        // The repeat is keyed by user id and order number, u3-A100.
        assertTrue(logs("JZStatistics").contains("重复订单*****！！！！！u3-A100"));
        Set<String> full = new HashSet<>();
        // 51 order keys are stored before the next pay; afterwards only that pay's own key
        // remains.
        for (int i = 0; i < 51; i++) full.add("u3-B" + i);
        SpUtil.putDataSet("jz_cp_order", full, "jzyx_order_list");
        order.put("cp_order", "C1");
        h.pay(order);
        assertEquals(Collections.singleton("u3-C1"), SpUtil.getDataSet("jz_cp_order", "jzyx_order_list"));
        assertEquals(2, calls("pay 6"));
    }

    @Test
    public void eventAndAdEvent() throws Exception {
        h.onCreate(ctx, "28", "ch1");
        // adEvent reaches the plugin after onCreate alone, before init, and drops the empty value.
        h.adEvent("purchase", map("item", "gem", "x", ""));
        assertEquals(1, calls("event purchase {item=gem}"));
        h.init(Robolectric.buildActivity(Activity.class).get());
        h.event("level_up", map("level", "5", "empty", ""));
        String e = event("level_up");
        // Events sent to the server also leave out keys with empty values.
        assertTrue(e, e.contains("level=5") && !e.contains("empty="));
    }

    @Test
    public void configValuesAndGetters() {
        // Before onCreate, the one-argument lookup returns an empty string; the context form reads
        // the value anyway.
        assertEquals("", h.getAssetsConfigValue("channel_id"));
        assertEquals("1001", h.getAssetsConfigValue(ctx, "channel_id"));
        assertEquals("", h.getAppId());
        assertEquals("", h.getOaId());
        ready();
        // After ready(), the one-argument lookup reads the asset config; an unknown key gives an
        // empty string.
        assertEquals("logo.mp4", h.getAssetsConfigValue("logo_name"));
        assertEquals("", h.getAssetsConfigValue("missing"));
        assertEquals("1028", h.getAppId());
        assertEquals("28", h.getGameId());
    }

    @Test
    public void resumeAndPermissionsReachAdPlatform() {
        ready();
        h.onResume();
        // The request code, permissions and results are passed to the plugin as given.
        h.onRequestPermissionsResult(7, new String[] {"android.permission.READ_PHONE_STATE"}, new int[] {0});
        assertEquals(1, calls("onResume"));
        assertEquals(1, calls("onRequestPermissionsResult 7 android.permission.READ_PHONE_STATE"));
    }

    @Test
    public void callsBeforeInitOnlyLog() {
        h.onResume();
        // init before onCreate logs the init failure.
        h.init(Robolectric.buildActivity(Activity.class).get());
        assertTrue(logs("JZStatistics").contains("ad init 失败"));
        h.onCreate(ctx, "28", "ch1");
        h.active(map());
        h.register(map("userid", "u"));
        h.login(map("userid", "u", "server_id", "s"));
        h.createGameRole(map("char_id", "1", "char_name", "n", "channel_uid", "u"));
        h.pay(map("amount", "6", "userid", "u", "product_id", "p", "cp_order", "A1"));
        h.event("e", map());
        // Each of the six calls after onCreate but without init logs the please-call-init message
        // once.
        assertEquals(6, ShadowLog.getLogsForTag("JZStatistics").stream().filter(l -> l.msg.equals("请调用init接口")).count());
        // The only plugin lines are those starting with create, which come from onCreate loading
        // the plugin.
        assertEquals(0, ShadowLog.getLogsForTag("AdPlugin").stream().filter(l -> !l.msg.startsWith("create ")).count());
    }

    @Test
    public void missingKeysOfLoginRegisterAndRole() {
        ready();
        h.register(map());
        h.login(map("server_id", "s"));
        h.login(map("userid", "u"));
        h.createGameRole(map("char_name", "n", "channel_uid", "c"));
        h.createGameRole(map("char_id", "1", "channel_uid", "c"));
        h.createGameRole(map("char_id", "1", "char_name", "n"));
        // A channel_uid of only a space is rejected as invalid, separately from a missing one.
        h.createGameRole(map("char_id", "1", "char_name", "n", "channel_uid", " "));
        String log = logs("JZStatistics");
        for (String m : new String[] {"请传入userid", "请传入渠道账号ID:userid", "请传入服务器ID:server_id", "请传入角色ID：char_id",
                "请传入角色名称：char_name", "请传入channel_uid：channel_uid", "请传入有效的channel_uid"}) {
            assertTrue(m, log.contains(m));
        }
        // No call with a missing or invalid key reaches the plugin.
        assertEquals(0, calls("register") + calls("login") + calls("createGameRole"));
    }

    @Test
    public void payChecks() {
        ready();
        Map<String, String> ok = map("amount", "6", "userid", "u", "product_id", "p", "cp_order", "A1");
        // A null value removes the key; any other value replaces it. A non-integer amount such as
        // 6.5 and an order number with a space are both rejected.
        String[][] cases = {{"amount", null, "请传入上报金额"}, {"userid", null, "请传入userid"}, {"amount", "6.5", "上传金额有误"},
                {"product_id", null, "请传入购买物品ID:product_id"}, {"cp_order", null, "请传入游戏订单号:cp_order"},
                {"cp_order", "A 1", "游戏订单号:cp_order 有误:A 1"}};
        for (String[] c : cases) {
            Map<String, String> m = new HashMap<>(ok);
            if (c[1] == null) m.remove(c[0]);
            else m.put(c[0], c[1]);
            h.pay(m);
            assertTrue(c[2], logs("JZStatistics").contains(c[2]));
        }
        // None of the six bad orders reaches the plugin.
        assertEquals(0, calls("pay"));
    }
}
