/*
 * Sends the same game lifecycle calls to a statistics backend and to an ad-platform service. A
 * caller gets the shared instance and first runs onCreate with game and channel ids, which
 * resolves the app id, loads the bundled ad config, starts an async fetch of server rules and
 * stores the application context. Next, init builds device info, fills a device id and resolves
 * the OAID. Report methods such as active, login, register, pay and createGameRole check that both
 * steps ran, pass a blank-filtered map to JZAdSendService and build a JSON record from getBaseData
 * for JZStatisticsHelper. The device id and OAID are mirrored into JZStatisticsHelper, and the
 * OAID and paid-order keys are kept through SpUtil.
 */
package com.zensatra.statistics.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.zensatra.statistics.sdk.JZStatisticsHelper;
import com.zensatra.statistics.sdk.http.AsyncHttpClient;
import com.zensatra.statistics.sdk.http.JsonObjectResponseHandler;
import com.zensatra.statistics.sdk.model.DeviceInfo;
import com.zensatra.statistics.sdk.repackage.woo.oaid.DeviceID;
import com.zensatra.statistics.sdk.repackage.woo.oaid.IGetter;
import com.zensatra.statistics.sdk.util.AppUtil;
import com.zensatra.statistics.sdk.util.DateUtil;
import com.zensatra.statistics.sdk.util.SpUtil;
import com.zensatra.statistics.sdk.util.Utils;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计与广告功能
 */
public class JAdManagerHelper {
    /**
     * Holds the shared instance; volatile so the double-checked lock in getInstance never hands
     * out a half-built object.
     */
    protected static volatile JAdManagerHelper adManagerHelper = null;
    private DeviceInfo deviceInfoObj;
    /**
     * Stays null until the public onCreate stores the application context; most methods treat null
     * here as not initialised and return early or return "".
     */
    private Context context;
    /**
     * Filled by init from DeviceInfo; null means init has not run, which every report method
     * except adEvent checks.
     */
    private Map<String, Object> baseDeviceInfo;
    private String appId;
    private String device;
    private String channelId;
    private String trackId;
    private String userId;
    private String gameId;
    private IJZAdManager jzAdManager;
    /**
     * confBean comes from the bundled asset config in the private onCreate; remoteConfig is set
     * only when the server fetch in loadRemoteAsync succeeds.
     */
    private RuleConfBean confBean, remoteConfig;
    private boolean debug;
    private String checkUid;
    /**
     * In-memory OAID; setOaId also persists it, and getOaId falls back to the stored copy when
     * this one fails Utils.checkOaid.
     */
    public String oaId = "";
    /**
     * Prefix for the remote rule request; loadRemoteAsync appends /config/adload/ and the app id.
     */
    public String baseUrl = "https://status.stats-sdk.example";


    /**
     * getInstance uses this constructor, so the singleton has no context until onCreate sets one.
     */
    public JAdManagerHelper() {
    }

    /**
     * Stores the application context of the given context, so an Activity passed here is not kept.
     */
    public JAdManagerHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * With no context it returns an empty object. Under org.json a put with a null value removes
     * the key, so an unset gameId, channel or checkUid is left out. A JSONException is only
     * logged, so the object may be partly filled.
     */
    private JSONObject getBaseData() {
        JSONObject obj = new JSONObject();
        if (context == null) {
            return obj;
        }
        try {
            obj.put("log_version", "v2");
            obj.put("game_id", gameId);
            obj.put("channel", channelId);
            obj.put("appid", appId);
            obj.put("check_uid", checkUid);
            obj.put("device", device);
            obj.put("package_name", Utils.getPackageName(context));
            obj.put("package_version", Utils.getPackVersion(context));
            obj.put("lib_version", getSdkVersion());
            obj.put("imei", Utils.getDeviceImei(context));
            obj.put("oaid", getOaId());
        } catch (JSONException e) {
            Utils.logD(e.getMessage());
        }
        return obj;
    }

    /**
     * @return JAdManagerHelper
     * 单例
     */
    public static JAdManagerHelper getInstance() {
        // The unlocked check skips the lock once the instance exists; the second check inside the
        // lock stops two threads that both saw null from creating two instances.
        if (adManagerHelper == null) {
            synchronized (JAdManagerHelper.class) {
                if (adManagerHelper == null) {
                    adManagerHelper = new JAdManagerHelper();
                }
            }
        }
        return adManagerHelper;
    }

    /**
     * 加载服务端自定义规则
     */
    private void loadRemoteAsync() {
        // Skips the fetch when appId is not numeric or is "0"; the ad_channel from the local
        // config must also be non-blank.
        if (!Utils.checkStrIsNum(appId) || "0".equals(appId)) {
            Utils.logD("remote not found. appid 0");
            return;
        }
        // Reads the config here, and the base URL below, from the shared instance rather than from
        // this object.
        RuleConfBean confBean = JAdManagerHelper.getInstance().getConfBean();
        if (confBean == null) {
            return;
        }
        final String ad_channel = confBean.getAd_channel();
        if (Utils.isBlank(ad_channel)) {
            return;
        }
        // The MD5 of appId followed by ad_channel is passed to AppUtil.conversionConfWithStr to
        // turn the response's data string into a RuleConfBean.
        final String confKey = Utils.stringToMd5(appId + ad_channel);
        AsyncHttpClient request = new AsyncHttpClient();
        String url = JAdManagerHelper.getInstance().getBaseUrl() + "/config/adload/" + appId;
        // A 500 ms connect timeout; a failed request or a JSON error is only logged and leaves
        // remoteConfig as it was.
        request.setConnectionTimeout(500);
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("channel", channelId);
        dataMap.put("app_id", appId);
        dataMap.put("ad_channel", ad_channel);
        request.post(url, dataMap, new JsonObjectResponseHandler() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject objVO = new JSONObject(data);
                    // A response without a data field is ignored, leaving remoteConfig unchanged.
                    if (objVO.has("data")) {
                        RuleConfBean remoteConfBean = AppUtil.conversionConfWithStr(objVO.getString("data"), confKey);
                        JAdManagerHelper.this.setRemoteConfig(remoteConfBean);
                        Utils.logD("remote config succeed");
                    }
                } catch (JSONException e) {
                    Utils.logD(e.getMessage());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                Utils.logD("remote not found");
            }
        });
    }

    /**
     * msa加载oaid
     */
    private void msaOaid() {
        // Fallback OAID lookup through JZStatisticsHelper, used when the system lookup reports an
        // error.
        JZStatisticsHelper.getInstance().msaOaid(context);
    }

    /**
     * 加载广告组件
     *
     * @param context
     */
    private void onCreate(final Context context) {
        // Runs inside the public onCreate before this.context is assigned, so it works only from
        // the passed context; with no asset config it stops before the remote fetch and ad
        // loading.
        RuleConfBean confBean = AppUtil.getAppConfig(context);
        if (confBean == null) {
            Utils.logD("组件配置文件不存在");
            return;
        }
        this.setConfBean(confBean);
        loadRemoteAsync();
        // The ad manager is stored and handed to JZAdSendService only when JZAdLoadService
        // produced one for the configured ad channel; otherwise jzAdManager stays unset.
        JZAdLoadService jzAdLoadService = new JZAdLoadService(context, confBean.getAd_channel(), false);
        if (jzAdLoadService.getAdManager() != null) {
            this.setJzAdManager(jzAdLoadService.getAdManager());
            JZAdSendService.getInstance(context).load(context, this.getJzAdManager());
            Utils.logD("ad-plugin-" + confBean.getAd_channel() + "-succeed");
        }
    }

    /**
     * 系统方式获取oaid
     */
    private void sysOaid(Context context) {
        // A valid cached OAID, from memory or SpUtil, skips the system lookup; a lookup result is
        // saved here and mirrored to JZStatisticsHelper, and a lookup error falls back to msaOaid.
        if (!Utils.checkOaid(this.getOaId())) {
            DeviceID.getOAID(context, new IGetter() {
                @Override
                public void onOAIDGetComplete(final String result) {
                    Utils.logD("jz-statistics: " + true + "\ngame: " + gameId + "\napp_id: " + appId + "\ndevice: " + device + "\ncheck_uid: " + checkUid + "\noaid: " + result + "\n");
                    setOaId(result);
                    JZStatisticsHelper.getInstance().setOaId(result);
                }

                @Override
                public void onOAIDGetError(Exception error) {
                    // get oaid error
                    msaOaid();
                }
            });
        } else {
            // Writes the cached value back through setOaId, so a value found only in SpUtil is
            // also kept in memory.
            String result = this.getOaId();
            Utils.logD("jz-statistics: " + true + "\ngame: " + gameId + "\nappId: " + appId + "\ndevice: " + device + "\noaid: " + result + "\n");
            setOaId(result);
        }
    }

    /**
     * APP激活上报
     * 带广告投放参数信息
     */
    public void active(Map<String, String> mapData) {
        // Needs both the public onCreate (context) and init (baseDeviceInfo) to have run.
        if (null == context || baseDeviceInfo == null) {
            Utils.logD("请调用init接口");
            return;
        }

        // A blank device id is filled from Utils.getUniqueId and kept for later calls.
        String device = this.getDevice();
        if (Utils.isBlank(device)) {
            device = Utils.getUniqueId(context);
            this.setDevice(device);
        }

        // A non-blank channel in the caller's map replaces the stored channel here and in
        // JZStatisticsHelper; mapData must be non-null.
        if (Utils.isNotBlank(mapData.get("channel"))) {
            this.setChannelId(mapData.get("channel"));
            JZStatisticsHelper.getInstance().setChannelId(mapData.get("channel"));
        }

        // Only non-blank values go to the ad platform, so a key mapped to an empty value is
        // dropped.
        Map<String, String> postData = new HashMap<>();
        for (Map.Entry<String, String> entry : mapData.entrySet()) {
            if (Utils.isNotBlank(entry.getValue())) {
                postData.put(entry.getKey(), entry.getValue());
            }
        }

        JSONObject baseData = getBaseData();
        try {
            // The statistics record merges device info with the base fields and does not carry the
            // caller's map, which reaches only JZAdSendService; a channel override still appears
            // because getBaseData runs after it.
            JSONObject objVO = new JSONObject(baseDeviceInfo);
            Utils.mergeJSONObject(objVO, baseData);
            // game_id is written last, so the stored gameId replaces any game_id the merge left in
            // baseData.
            if (Utils.isNotBlank(this.getGameId())) {
                baseData.put("game_id", this.getGameId());
            }
            JZStatisticsHelper.getInstance().AddEvent(context, "active", baseData);
            JZAdSendService.getInstance(context).active(postData);
        } catch (JSONException e) {
            Utils.logD(e.getMessage());
        }
    }

    /**
     * 广告平台埋点
     */
    public void adEvent(String key, Map<String, String> mapData) {
        // Needs only a context and a non-blank key, not init, and sends nothing to the statistics
        // backend.
        if (null == context || Utils.isBlank(key)) {
            return;
        }
        Map<String, String> postData = new HashMap<>();
        for (Map.Entry<String, String> entry : mapData.entrySet()) {
            if (Utils.isNotBlank(entry.getValue())) {
                postData.put(entry.getKey(), entry.getValue());
            }
        }
        JZAdSendService.getInstance(context).event(key, postData);
    }

    /**
     * 创建角色
     */
    public void createGameRole(Map<String, String> mapData) {
        // Checks run in order and only the first failure is logged; char_id and char_name need
        // only be present, while channel_uid must also be non-blank.
        String message = null;
        if (null == context || baseDeviceInfo == null) {
            message = "请调用init接口";
        } else if (!mapData.containsKey("char_id")) {
            message = "请传入角色ID：char_id";
        } else if (!mapData.containsKey("char_name")) {
            message = "请传入角色名称：char_name";
        } else if (!mapData.containsKey("channel_uid")) {
            message = "请传入channel_uid：channel_uid";
        } else if (Utils.isBlank(mapData.get("channel_uid"))) {
            message = "请传入有效的channel_uid";
        }
        if (Utils.isNotBlank(message)) {
            Utils.logD(message);
            return;
        }
        Map<String, String> postData = new HashMap<>();
        for (Map.Entry<String, String> entry : mapData.entrySet()) {
            if (Utils.isNotBlank(entry.getValue())) {
                postData.put(entry.getKey(), entry.getValue());
            }
        }
        JSONObject baseData = getBaseData();
        try {
            // The statistics record is built from the raw map, blank values included, while the ad
            // platform gets the filtered copy.
            JSONObject objVO = new JSONObject(mapData);
            Utils.mergeJSONObject(objVO, baseData);
            if (Utils.isNotBlank(this.getGameId())) {
                baseData.put("game_id", this.getGameId());
            }
            JZStatisticsHelper.getInstance().AddEvent(context, "create_role", baseData);
            JZAdSendService.getInstance(context).createGameRole(postData);
        } catch (JSONException e) {
            Utils.logD(e.getMessage());
        }
    }

    /**
     * 自定义事件
     */
    public void event(String event, Map<String, String> mapData) {
        // A blank event name returns silently before the init check, so nothing is logged.
        if (Utils.isBlank(event)) {
            return;
        }
        if (null == context || baseDeviceInfo == null) {
            Utils.logD("请调用init接口");
            return;
        }
        Map<String, String> postData = new HashMap<>();
        for (Map.Entry<String, String> entry : mapData.entrySet()) {
            if (Utils.isNotBlank(entry.getValue())) {
                postData.put(entry.getKey(), entry.getValue());
            }
        }
        JSONObject baseData = getBaseData();
        try {
            // Only non-blank values reach the statistics event; custom events are not sent to the
            // ad platform.
            JSONObject objVO = new JSONObject(postData);
            Utils.mergeJSONObject(objVO, baseData);
            if (Utils.isNotBlank(this.getGameId())) {
                baseData.put("game_id", this.getGameId());
            }
            JZStatisticsHelper.getInstance().AddEvent(context, event, baseData);
        } catch (JSONException e) {
            Utils.logD(e.getMessage());
        }
    }

    /**
     * 兼容老版本
     * 获取外部传投的AndroidId
     */
    @Deprecated
    public String getAndroidId() {
        // Returns a fixed value instead of reading any device id.
        return "unknown";
    }

    /**
     * 获取appId
     */
    public String getAppId() {
        // Returns "" until onCreate sets the context, even if setAppId already stored a value.
        if (null == context) {
            Utils.logD("请调用init接口");
            return "";
        }
        return appId;
    }

    /**
     * 获取 asset目录下的配置值
     *
     * @param key
     *            配置名
     */
    public String getAssetsConfigValue(Context context, String key) {
        // A blank key, a null context or a blank config value all give "", so the caller gets a
        // non-null string.
        if (Utils.isBlank(key)) {
            return "";
        }
        if (null == context) {
            return "";
        }
        String value = AppUtil.getAssetsConfig(context, key);
        if (Utils.isNotBlank(value)) {
            return value;
        }
        return "";
    }

    /**
     * 获取 asset目录下的配置值
     *
     * @param key
     *            配置名
     */
    public String getAssetsConfigValue(String key) {
        // Same as the overload above but reads through the stored application context, so it
        // returns "" before onCreate.
        if (Utils.isBlank(key)) {
            return "";
        }
        if (null == context) {
            return "";
        }
        String value = AppUtil.getAssetsConfig(context, key);
        if (Utils.isNotBlank(value)) {
            return value;
        }
        return "";
    }

    public Map<String, Object> getBaseDeviceInfo() {
        return baseDeviceInfo;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    @Deprecated
    public String getBuild() {
        return Build.ID;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getCheckUid() {
        return checkUid;
    }

    public RuleConfBean getConfBean() {
        return confBean;
    }

    public Context getContext() {
        return context;
    }

    public String getDevice() {
        // Returns "" before init has filled baseDeviceInfo, even when setDevice already stored an
        // id.
        if (null == context || baseDeviceInfo == null) {
            Utils.logD("请调用init接口");
            return "";
        }
        return device;
    }

    public DeviceInfo getDeviceInfoObj() {
        return deviceInfoObj;
    }

    @Deprecated
    public String getDevice_type() {
        return "android";
    }

    /**
     * 获取游戏ID
     */
    public String getGameId() {
        return gameId;
    }

    @Deprecated
    public String getImei() {
        return "unknown";
    }

    public IJZAdManager getJzAdManager() {
        return jzAdManager;
    }

    @Deprecated
    public String getMac() {
        return "unknown";
    }

    public String getOaId() {
        // Tries the in-memory value, then the SpUtil copy under "jzoaid", each accepted only if
        // Utils.checkOaid passes; otherwise "". Returns "" before onCreate.
        if (null == context) {
            Utils.logD("请调用init接口");
            return "";
        }
        if (Utils.checkOaid(oaId)) {
            return oaId;
        }
        String oaid = SpUtil.getString("jzoaid");
        if (Utils.checkOaid(oaid)) {
            return oaid;
        }
        return "";
    }

    @Deprecated
    public String getOaid() {
        return getOaId();
    }

    /**
     * 兼容老版本
     * 获取系统版本
     */
    @Deprecated
    public String getOs_version() {
        return "Android " + Build.VERSION.RELEASE;
    }

    public RuleConfBean getRemoteConfig() {
        return remoteConfig;
    }

    public String getSdkVersion() {
        // Reported as lib_version in every base record.
        return "2.3.5";
    }

    @Deprecated
    public String getSnCode() {
        return "unknown";
    }

    public String getTrackId() {
        return trackId;
    }

    /**
     * 兼容老版本
     * 获取设备唯一ID
     */
    @Deprecated
    public String getUniqueId() {
        // Returns "" with no stored context; the overload below uses the given context instead.
        if (null == context) {
            return "";
        }
        return Utils.getUniqueId(context);
    }

    /**
     * 获取设备唯一ID
     */
    @Deprecated
    public String getUniqueId(Context context) {
        return Utils.getUniqueId(context);
    }

    public String getUserId() {
        return userId;
    }

    @Deprecated
    public String getos() {
        return "android";
    }

    /**
     * 初始化设备信息、oaid及广告组件
     */
    public void init(Activity context) {
        // Requires the public onCreate to have set the application context; the Activity parameter
        // shadows the field and is used only for JZAdSendService.init.
        if (this.context == null) {
            Utils.logD("ad init 失败");
            return;
        }
        // DeviceInfo is built once; later calls keep the first device info.
        if (this.deviceInfoObj == null) {
            this.deviceInfoObj = DeviceInfo.getInstance(this.context);
            this.setDeviceInfoObj(this.deviceInfoObj);
            this.setBaseDeviceInfo(this.deviceInfoObj.getDeviceInfo());
        }
        // Without device info every report method keeps refusing, so init stops before creating a
        // device id or resolving the OAID.
        if (this.baseDeviceInfo == null) {
            Utils.logD("请检查接入");
            return;
        }

        // The new device id is mirrored into JZStatisticsHelper so both backends report the same
        // one.
        if (Utils.isBlank(this.getDevice())) {
            String device = Utils.getUniqueId(this.context);
            this.setDevice(device);
            JZStatisticsHelper.getInstance().setDevice(device);
        }
        // The system lookup reports through a callback; until it sets oaId, getBaseData sends an
        // empty oaid unless a valid stored one exists.
        sysOaid(this.context);
        JZAdSendService.getInstance(this.context).init(context);
    }

    public boolean isDebug() {
        return debug;
    }

    /**
     * 登录接口
     */
    public void login(Map<String, String> mapData) {
        String message = null;
        // Checks run in order and only the first failure is logged; userid and server_id need only
        // be present.
        if (null == context || baseDeviceInfo == null) {
            message = "请调用init接口";
        } else if (!mapData.containsKey("userid")) {
            message = "请传入渠道账号ID:userid";
        } else if (!mapData.containsKey("server_id")) {
            message = "请传入服务器ID:server_id";
        }
        if (Utils.isNotBlank(message)) {
            Utils.logD(message);
            return;
        }
        // Stored before reporting so later calls on this instance can read the user id.
        this.setUserId(mapData.get("userid"));
        Map<String, String> postData = new HashMap<>();
        for (Map.Entry<String, String> entry : mapData.entrySet()) {
            if (Utils.isNotBlank(entry.getValue())) {
                postData.put(entry.getKey(), entry.getValue());
            }
        }
        JSONObject baseData = getBaseData();
        try {
            JSONObject inputData = new JSONObject(mapData);
            // Both the caller's map and device info go into the statistics record; the ad platform
            // gets only the filtered map.
            JSONObject deviceData = new JSONObject(baseDeviceInfo);
            Utils.mergeJSONObject(inputData, baseData);
            Utils.mergeJSONObject(deviceData, baseData);
            if (Utils.isNotBlank(this.getGameId())) {
                baseData.put("game_id", this.getGameId());
            }
            JZStatisticsHelper.getInstance().AddEvent(context, "login", baseData);
            JZAdSendService.getInstance(context).login(postData);
        } catch (JSONException e) {
            Utils.logD(e.getMessage());
        }
    }

    /**
     * 统计、广告中心初始化
     */
    public void onCreate(Context context, String gameId, String channel) {
        // A second call after the context and a non-blank gameId are set is ignored, so game and
        // channel ids are set once per instance.
        if (this.context != null && Utils.isNotBlank(this.gameId)) {
            Utils.logD("JAdManagerHelper 已创建 ");
            return;
        }
        this.setGameId(gameId);
        this.setChannelId(channel);
        this.checkUid = Utils.getCheckUid(context);
        // An app id preset through setAppId is kept unless it is blank or "0"; otherwise it is
        // derived from the context and gameId.
        if ("0".equals(appId) || Utils.isBlank(appId)) {
            appId = Utils.getAppId(context, gameId);
        }
        // With app id "0" the ad components are skipped, but statistics are still started below.
        if (!"0".equals(appId)) {
            onCreate(context);
        } else {
            Utils.logD("appID  0  unofficial application, requires initialization plugin");
        }
        // Assigned only after the ad setup; from here the context checks in the other methods
        // pass.
        this.context = context.getApplicationContext();
        // Receives the possibly derived appId and the gameId just stored.
        JZStatisticsHelper.getInstance().initStatistics(context, this.gameId, appId, channel);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results arriving before onCreate are dropped.
        if (null == this.context) {
            return;
        }
        JZAdSendService.getInstance(this.context).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 统计平台，广告推送
     */
    public void onResume() {
        if (null == this.context) {
            Utils.logD("ad组件未初始化-event");
            return;
        }
        // Only forwards to the ad service; nothing is sent to statistics here.
        JZAdSendService.getInstance(this.context).onResume();
    }

    /**
     * 上报付费
     */
    public void pay(Map<String, String> mapData) {
        String message = null;
        // Checks run in order and only the first failure is logged; amount must pass
        // Utils.checkStrIsNum and cp_order must pass Utils.checkOrderNo.
        if (null == this.context || baseDeviceInfo == null) {
            message = "请调用init接口";
        } else if (!mapData.containsKey("amount")) {
            message = "请传入上报金额";
        } else if (!mapData.containsKey("userid")) {
            message = "请传入userid";
        } else if (!Utils.checkStrIsNum(mapData.get("amount"))) {
            message = "上传金额有误";
        } else if (!mapData.containsKey("product_id")) {
            message = "请传入购买物品ID:product_id";
        } else if (!mapData.containsKey("cp_order")) {
            message = "请传入游戏订单号:cp_order";
        } else if (!Utils.checkOrderNo(mapData.get("cp_order"))) {
            message = "游戏订单号:cp_order 有误:" + mapData.get("cp_order");
        } else {
            // Deduplicates by user and order: userid "u1" and cp_order "A100" give "u1-A100", and
            // a key already in the stored set is logged and not reported.
            String orderKey = mapData.get("userid") + "-" + mapData.get("cp_order");
            Set<String> payOrders = SpUtil.getDataSet("jz_cp_order", "jzyx_order_list");
            if (payOrders.contains(orderKey)) {
                message = "重复订单*****！！！！！" + orderKey;
            } else {
                // Once the stored set holds more than 50 keys it is cleared before the new key is
                // added, so a set of 51 is wiped and older orders can be reported again.
                if (payOrders.size() > 50) {
                    SpUtil.clearDataSet("jz_cp_order", "jzyx_order_list");
                    payOrders = new HashSet<>();
                }
                // The key is saved before reporting, so an order is marked as seen even if the
                // JSON step throws.
                payOrders.add(orderKey);
                SpUtil.putDataSet("jz_cp_order", payOrders, "jzyx_order_list");

                JSONObject baseData = getBaseData();
                try {
                    JSONObject objVO = new JSONObject(mapData);
                    Utils.mergeJSONObject(objVO, baseData);
                    if (Utils.isNotBlank(this.getGameId())) {
                        baseData.put("game_id", this.getGameId());
                    }
                    JZStatisticsHelper.getInstance().AddEvent(this.context, "pay", baseData);
                    // The ad platform gets the amount as an int parsed from the validated string.
                    int amount = Integer.parseInt(mapData.get("amount"));
                    JZAdSendService.getInstance(this.context).pay(amount);
                } catch (JSONException e) {
                    Utils.logD(e.getMessage());
                }
                // Skips the final log, which runs only when a check failed or the order was a
                // duplicate.
                return;
            }
        }
        Utils.logD(message);
    }

    /**
     * 注册接口
     */
    public void register(Map<String, String> mapData) {
        String message = null;
        if (null == context || baseDeviceInfo == null) {
            message = "请调用init接口";
        } else if (!mapData.containsKey("userid")) {
            message = "请传入userid";
        } else {
            // Stored as soon as userid is present, even if its value is blank.
            this.setUserId(mapData.get("userid"));
            Map<String, String> postData = new HashMap<>();
            for (Map.Entry<String, String> entry : mapData.entrySet()) {
                if (Utils.isNotBlank(entry.getValue())) {
                    postData.put(entry.getKey(), entry.getValue());
                }
            }
            JSONObject baseData = getBaseData();
            try {
                JSONObject inputData = new JSONObject(mapData);
                Utils.mergeJSONObject(inputData, baseData);
                // Copies channel to channel_id and userid to channel_uid, so both key names appear
                // in the record.
                if (baseData.has("channel")) {
                    baseData.put("channel_id", baseData.get("channel"));
                }
                if (baseData.has("userid")) {
                    baseData.put("channel_uid", baseData.get("userid"));
                }
                if (Utils.isNotBlank(this.getGameId())) {
                    baseData.put("game_id", this.getGameId());
                }
                // 首次注册或距上次上报超过30天才向广告平台上报
                int stamp = AppUtil.getChannelUidReportTime(context, baseData.getString("userid"));
                int now = DateUtil.dateToStamp(new Date());
                // 2592000 seconds is 30 days, and a stamp of 0 means no earlier report. With a
                // stamp of 1,000,000 and now at 3,600,000 the gap is 2,600,000, so the
                // registration is sent again and the time refreshed. If userid is missing from
                // baseData, getString throws and the catch skips the statistics event too.
                if (stamp == 0 || (now - stamp > 2592000)) {
                    JZAdSendService.getInstance(context).register(postData);
                    Utils.logD("新用户注册");
                    AppUtil.saveChannelUidReportTime(context, this.getUserId(), DateUtil.dateToStamp(new Date()));
                }

                // Device info is merged only after the ad decision and goes only to the statistics
                // event.
                JSONObject deviceData = new JSONObject(baseDeviceInfo);
                Utils.mergeJSONObject(deviceData, baseData);

                JZStatisticsHelper.getInstance().AddEvent(context, "register", baseData);
            } catch (JSONException e) {
                Utils.logD(e.getMessage());
            }
        }
        // Logged only when the init or userid check failed.
        if (Utils.isNotBlank(message)) {
            Utils.logD(message);
        }
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    @Deprecated
    public void setAppKey(String appKey) {
    }

    public void setBaseDeviceInfo(Map<String, Object> baseDeviceInfo) {
        this.baseDeviceInfo = baseDeviceInfo;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setCheckUid(String checkUid) {
        this.checkUid = checkUid;
    }

    public void setConfBean(RuleConfBean confBean) {
        this.confBean = confBean;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setDeviceInfoObj(DeviceInfo deviceInfoObj) {
        this.deviceInfoObj = deviceInfoObj;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setJzAdManager(IJZAdManager jzAdManager) {
        this.jzAdManager = jzAdManager;
    }

    public void setOaId(String oaId) {
        // Also persists the value in SpUtil under "jzoaid", the key getOaId falls back to.
        this.oaId = oaId;
        SpUtil.saveString("jzoaid", oaId);
    }

    public void setRemoteConfig(RuleConfBean remoteConfig) {
        this.remoteConfig = remoteConfig;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
