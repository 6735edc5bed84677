/*
 * Hosts the Unity player and connects it to native services, display fitting and the native
 * dialogs the game asks for. On creation it collects supported refresh rates, applies login
 * options, fits the Unity view to a configured aspect band with a letterbox backdrop, then starts
 * the splash, package check, ad manager and user service. Public methods are entry points for game
 * code; most post their work to the UI thread. Static state (context, gameCfg, loadingUI,
 * fullDialog, deviceModes) is shared across calls, so onCreate must run before the methods that
 * read it.
 */
package com.zensatra.acmeis;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.zensatra.NativeStream;
import com.zensatra.support.EditBoxSupport;
import com.zensatra.support.GameShareUtil;
import com.zensatra.support.LoadingViewUtil;
import com.zensatra.support.LuaNativeBridge;
import com.zensatra.support.NativeResUtil;
import com.zensatra.support.SplashSupport;
import com.qk.unity.QuickUnityPlayerproxyActivity;
import com.quicksdk.Extend;
import com.quicksdk.utility.AppConfig;
import com.unity3d.player.R;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only the first instance that is the root of its task stays alive; it publishes itself through
 * the static context for the static helpers below.
 */
public class AcmeisGameActivity extends QuickUnityPlayerproxyActivity {

    static final float WIDTH_HEIGHT_RATIO = 0.5622189f;

    private static final String TAG = "AcmeisGameActivity";

    /**
     * Single shared loading dialog: non-null means one is showing, so ShowLoadingUI creates at
     * most one until HideLoadingUI dismisses it and resets this to null.
     */
    static Dialog loadingUI = null;

    /**
     * Left edge of the Unity view inside its parent, which equals the horizontal letterbox margin
     * set by adaptResolution once layout has run.
     */
    public int GetUnityViewPosX()
    {
        return mUnityPlayer.getLeft();
    }

    public int GetUnityViewPosY()
    {
        return mUnityPlayer.getTop();
    }

    /**
     * Set by the caller before the dialog is posted, so repeat calls are dropped until a button is
     * pressed or building the dialog fails.
     */
    private boolean bShowNativeDlg = false;

    /**
     * The backdrop image is looked up under the external files dir, then the internal files dir,
     * then the APK assets.
     */
    private static final String UPDATE_PATH = "/Updates/Asset/";
    private static final String ASSETS_PATH = "Asset/";
    private static final String bgName = "fullBgName.png";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A second launch into an existing task still calls super.onCreate, as Android requires
        // before finish, and then closes, leaving the running game untouched.
        if (!isTaskRoot()) {
            super.onCreate(savedInstanceState);
            finish();
            return;
        }
        super.onCreate(savedInstanceState);

        // Must run before any setRefreshRate call, which returns false while deviceModes is still
        // null.
        collectScreenRefreshRates();

        doAfterSdkInit();

        // Needs the Unity view already attached to a FrameLayout parent, since adaptResolution
        // casts that parent to add or remove the backdrop.
        adaptResolution();

        NativeStream.SetAssetManager(getAssets());
        // From here on getContext, getFreeMemory and ShowInGameMapLoading can work; before this
        // the static context is null.
        context = this;

        GameShareUtil.init(this);

        temperatureProvider = new TemperatureProvider(this);

        String assetName = getConfigValue("logo_name");
        // getConfigValue returns "" for a missing key, so a package without logo_name plays
        // logo.mp4.
        if(assetName.isEmpty()){
            assetName = "logo.mp4";
        }

        SplashSupport.Create(this, mUnityPlayer, assetName);
        // May finish the activity and exit the process when the package's channel setup is
        // incomplete.
        CheckPackageConfig(this);

        //注册adManager
        AdManagerHelper.onCreate(this.getApplicationContext(), "28", "YOUR_AD_GAME_ID");
        AdManagerHelper.init(this);
        AdManagerHelper.activeInNative("YOUR_AD_GAME_ID");

        //注册用户中心的activity
        UserServiceUtil.setActivity(this);
    }

    /**
     * Static reference to the live root instance; ShowInGameMapLoading casts it back to this
     * class.
     */
    private static Context context = null;

    public static Context getContext() {
        return context;
    }

    // The package config value of the key ("" when it has none), e.g. logo_name.
    public static String getConfigValue(String key) {
        return AdManagerHelper.getConfigValueHelper(key);
    }

    // 获取状态栏高度
    public static int getStatusBarHeight(Resources resources) {
        // 获得状态栏高度
        int resourceId = resources.getIdentifier("status_bar_height",
                "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    // 关闭启动画面
    public void CloseLogoView()
    {
        // The splash belongs to the UI thread, so the end call is posted there; nothing happens
        // when no splash instance exists.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(SplashSupport.mInstance!=null)
                {
                    SplashSupport.mInstance.CSharpEnd();
                }
            }
        });
    }

    @Override
    public void onTrimMemory(int iLevel)
    {
        super.onTrimMemory(iLevel);
        // The trim level goes to Main as a decimal string, e.g. level 15 arrives as "15".
        UnityPlayer.UnitySendMessage("Main", "OnTrimMemory", String.valueOf(iLevel));
    }

    /**
     * Keeps the Unity view's height/width ratio inside [Min, Max]. Outside the band it shrinks one
     * side and centres the view, e.g. a 1440x2000 window (ratio 1.389 < 1.77) gets width
     * (int)(2000/1.77)=1129 and leftMargin (1440-1129)/2=155; a 1080x2800 window (2.59 > 2.5) gets
     * height 2700 and topMargin 50.
     */
    private void adaptResolution() {
        // GameConfig.json is parsed once and cached statically; a missing file or parse error
        // leaves it null so the defaults apply, and the load is retried on the next call.
        if (gameCfg == null) {
            try {
                String cfgStr = NativeResUtil.getFileContent(this, "GameConfig.json");
                if (cfgStr != null) {
                    gameCfg = new JSONObject(cfgStr);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Defaults used without config. The four keys are read in order Min, Max, LessMin,
        // MoreMax; if one is missing, getDouble throws and that key and the ones after it keep
        // their defaults.
        float minScale = 1.77f;
        float moreMaxScale = 2.5f;
        float lessMinScale = 1.77f;
        float maxScale = 2.5f;
        if (gameCfg != null) {
            try {
                JSONObject screenFit = gameCfg.getJSONObject("AndroidScreenFit");
                minScale = (float) screenFit.getDouble("Min");
                maxScale = (float) screenFit.getDouble("Max");
                lessMinScale = (float) screenFit.getDouble("LessMin");
                moreMaxScale = (float) screenFit.getDouble("MoreMax");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        FrameLayout.LayoutParams unityPlayerLayoutParams = initCurLayOut();
        int win_width = unityPlayerLayoutParams.width;
        int win_height = unityPlayerLayoutParams.height;
        float current_ratio = win_height * 1.0f / win_width;
        int current_width = unityPlayerLayoutParams.width;
        int current_height = unityPlayerLayoutParams.height;
        // Min and Max only decide whether to adjust; LessMin and MoreMax give the ratio the
        // adjusted side is set to, so they may differ from the thresholds.
        if (current_ratio < minScale) {
            // check too small
            current_width = (int) (win_height / lessMinScale);
        } else if (current_ratio > maxScale) {
            // check too big
            current_height = (int) (win_width * moreMaxScale);
        }
        unityPlayerLayoutParams.width = current_width;
        unityPlayerLayoutParams.height = current_height;
        unityPlayerLayoutParams.leftMargin = (win_width - current_width) / 2;
        unityPlayerLayoutParams.topMargin = (win_height - current_height) / 2;
        // Both margins zero means the ratio was in the band and the view fills the window, so any
        // backdrop is removed; otherwise a backdrop fills the gaps.
        if (unityPlayerLayoutParams.leftMargin <= 0 && unityPlayerLayoutParams.topMargin <= 0) {
            if (bgView != null) {
                FrameLayout root = (FrameLayout) mUnityPlayer.getParent();
                root.removeView(bgView);
                bgView = null;
            }
        } else {
            // Built once and reused on later calls; index 0 puts it beneath the Unity view so it
            // only shows in the margins.
            if (bgView == null) {
                bgView = new ImageView(this);
                FrameLayout.LayoutParams bgViewLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                bgView.setLayoutParams(bgViewLayoutParams);
                bgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Bitmap bitmap = LoadBgImage();
                if (bitmap != null) {
                    Log.d("Unity", "设置背景图片");
                    bgView.setImageBitmap(bitmap);
                }
                FrameLayout root = (FrameLayout) mUnityPlayer.getParent();
                Log.d("Unity", "添加显示层级");
                root.addView(bgView, 0);
            }
        }
        mUnityPlayer.setLayoutParams(unityPlayerLayoutParams);
        // Sends the fitted size as "width,height", e.g. "1129,2000" for the first example above.
        UnityPlayer.UnitySendMessage("Main", "OnScreenChanged", unityPlayerLayoutParams.width + "," + unityPlayerLayoutParams.height);
        Log.d("Unity", "width:" + unityPlayerLayoutParams.width
                + ",height:" + unityPlayerLayoutParams.height + ",leftMargin:" + unityPlayerLayoutParams.leftMargin);
    }

    /**
     * Non-null exactly while a letterbox backdrop is attached to the Unity view's parent.
     */
    private ImageView bgView;

    /**
     * Returns the first source found: external file, then internal file, then the bundled asset.
     * An existing file is decoded even if the decode yields null, and the later sources are not
     * tried. A missing asset raises IOException, which ends in null and a blank backdrop.
     */
    private Bitmap LoadBgImage() {
        try {
            String filesPath = null;

            Log.d("Unity", "路径1:" + filesPath);

            File externalFilesDir = getExternalFilesDir("");
            if (externalFilesDir != null) {
                filesPath = externalFilesDir.getAbsolutePath() + UPDATE_PATH + bgName;
            }

            Log.d("Unity", "路径2:" + filesPath);

            if (filesPath != null && new File(filesPath).exists()) {
                return BitmapFactory.decodeFile(filesPath);
            }
            String absolutePath = getFilesDir().getAbsolutePath() + UPDATE_PATH + bgName;

            Log.d("Unity", "路径3:" + absolutePath);

            File file = new File(absolutePath);
            if (!file.exists()) {
                // openFd throws an IOException for a missing or compressed asset; the outer catch
                // turns that into a null result.
                try (AssetFileDescriptor fd = getAssets().openFd(ASSETS_PATH + bgName)) {

                    Log.d("Unity", "AssetFileDescriptor加载:" + fd.toString());

                    try (InputStream is = fd.createInputStream()) {
                        return BitmapFactory.decodeStream(is);
                    }
                }
            } else {

                Log.d("Unity", "BitmapFactory加载");

                return BitmapFactory.decodeFile(absolutePath);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration paramConfiguration) {
        super.onConfigurationChanged(paramConfiguration);
        // Rotation or size changes refit the view and report the new size to the game again.
        adaptResolution();
    }

    /**
     * Chooses the window size. Real metrics include system bars, getSize does not. If their ratios
     * differ by less than 0.3, e.g. real 1080x2340 (2.167) against 1080x2208 (2.044), the full
     * real size is used. Otherwise the width comes from getSize and the height comes from getSize
     * only when both widths agree.
     */
    private FrameLayout.LayoutParams initCurLayOut() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealMetrics(realDisplayMetrics);
        } else {
            display.getMetrics(realDisplayMetrics);
        }
        Point displaySize = new Point();
        display.getSize(displaySize);

        int realDisplayWidth = realDisplayMetrics.widthPixels;
        int realDisplayHeight = realDisplayMetrics.heightPixels;
        int displayScreenWidth = displaySize.x;
        int displayScreenHeight = displaySize.y;
        int width = 0;
        int height = 0;

        float realScale = (float) realDisplayHeight / realDisplayWidth;
        float aroundScale = (float) displayScreenHeight / displayScreenWidth;
        float diffScale = Math.abs(realScale - aroundScale);
        if (diffScale < 0.3) {
            width = realDisplayWidth;
            height = realDisplayHeight;
        } else {
            width = displayScreenWidth;
            if (displayScreenWidth == realDisplayWidth) {
                height = displaySize.y;
            } else {
                height = realDisplayHeight;
            }
        }

        return new FrameLayout.LayoutParams(width, height);

    }

    @Override
    public String getProductCode() {
        // Read from the SDK's app config; the value is logged at error level so it shows in
        // filtered logs.
        String productCode = AppConfig.getInstance()
                .getConfigValue("product_code");
        Log.e("Untiy   getProductCode:", productCode);
        return productCode;
    }

    @Override
    public String getProductKey() {
        String productKey = AppConfig.getInstance()
                .getConfigValue("product_key");
        Log.e("Untiy   getProductKey:", productKey);
        return productKey;
    }

    /**
     * Returns the DNS service for the account; a null or empty host array skips pre-resolution,
     * otherwise the hosts are copied into a list for it.
     */
    public HttpDnsService initHttpDns(String accountId, String [] hostArray, String notUsed){
        HttpDnsService httpDnsService = HttpDns.getService(getApplicationContext(), accountId, notUsed);
        if(hostArray != null && hostArray.length > 0) {
            httpDnsService.setPreResolveHosts(new ArrayList<String>(Arrays.asList(hostArray)));
        }
        return httpDnsService;
    }

    //统计接口相关

    public void callStatisticsInterface(String name, String[] keys, String[] values){
        // The statistics calls pass straight through to StatisticsHelper, with this activity as
        // context where needed.
        StatisticsHelper.callInterface(this, name, keys, values);
    }

    public void callStatisticsSetAppKey(String appKey){
        StatisticsHelper.setAppKey(appKey);
    }

    public void callStatisticsSetAppid(String appId){
        StatisticsHelper.setAppid(appId);
    }

    public String callStatisticsGetDevice() {
        return StatisticsHelper.getDevice();
    }

    /**
     * Shows a non-cancellable OK/Cancel dialog and reports the choice as "key|true" or
     * "key|false", e.g. key "quit" with OK gives "quit|true", through onNativeDlgClickCallback.
     */
    public void ShowNativeDlg(final String key, final String content, final String title) {
        if(bShowNativeDlg) return;
        bShowNativeDlg = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(AcmeisGameActivity.this);
                    builder.setTitle(title);
                    builder.setMessage(content);
                    builder.setCancelable(false);

                    builder.setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    bShowNativeDlg = false;
                                    LuaNativeBridge.InvokeCallback("onNativeDlgClickCallback", String.format("%s|%s", key, "true"));
                                }
                            });
                    builder.setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    bShowNativeDlg = false;
                                    LuaNativeBridge.InvokeCallback("onNativeDlgClickCallback", String.format("%s|%s", key, "false"));
                                }
                            });

                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }catch (Exception e)
                {
                    // Clearing the flag on failure lets a later call try again instead of blocking
                    // every future dialog.
                    bShowNativeDlg = false;
                    Log.e("Crown Native", Log.getStackTraceString(e));
                }
            }
        });
    }

    /**
     * The pending delayed show; cancelling it interrupts the sleep so the loading UI never
     * appears.
     */
    Future loadingUIFuture = null;
    /**
     * Any current or pending loading UI is cleared first, so only the newest request can show. A
     * fresh single-thread executor sleeps tick milliseconds, then shows.
     */
    public void DelayShowLoadingUI (final int tick, final String txtMsg) {

        DelayHideLoadingUI();

        final ExecutorService executor = Executors.newSingleThreadExecutor();

        loadingUIFuture = executor.submit(() -> {
            try {
                Thread.sleep(tick);
                ShowLoadingUI(txtMsg);
            } catch (InterruptedException e) {
                System.out.println("Task was cancelled");
            }
        });
        // shutdown lets the submitted task finish and then lets the thread end; cancel(true) can
        // still interrupt it.
        executor.shutdown();
    }

    /**
     * Cancels a pending delayed show and hides whatever is showing, so calling it when nothing is
     * shown is harmless.
     */
    public void DelayHideLoadingUI () {
        if(loadingUIFuture!=null)
        {
            loadingUIFuture.cancel(true);
            loadingUIFuture = null;
        }

        HideLoadingUI();
    }

    public void ShowLoadingUI (final String txtMsg) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Already showing: a second call does not stack another dialog.
                    if(loadingUI!=null)return;
                    loadingUI =   LoadingViewUtil.show(AcmeisGameActivity.this);
                }catch (Exception e)
                {
                    Log.e(TAG, e.getStackTrace().toString());
                }
            }
        });
    }

    //  隐藏Loading界面
    public void HideLoadingUI () {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Nothing to hide; the null check also makes repeated hides harmless.
                    if(loadingUI == null) return;
                    loadingUI.dismiss();
                    loadingUI = null;
                }catch (Exception e)
                {
                    Log.e(TAG, e.getStackTrace().toString());
                }
            }
        });
    }

    public void callAdManagerActive(String type) {
        AdManagerHelper.activeService(type);
    }

    public void callAdManagerRegister(String type) {
        AdManagerHelper.register(type);
    }

    public void callAdManagerLogin(String[] keys, String[] values) {
        AdManagerHelper.login(keys, values);
    }

    public void callAdManagerCreateGameRole(String[] keys, String[] values) {
        AdManagerHelper.createGameRole(keys, values);
    }

    public void callAdManagerPay(String[] keys, String[] values) {
        AdManagerHelper.pay(keys, values);
    }

    public void callAdManagerEvent(String type, String[] keys, String[] values) {
        AdManagerHelper.event(type, keys, values);
    }

    public String callAdManagerGetAppID() {
        return AdManagerHelper.getAppId();
    }

    public String callAdManagerGetOaId() {
        return AdManagerHelper.getOaId();
    }

    public String callAdManagerGetDevice() {
        return AdManagerHelper.getDevice();
    }

    /**
     * Truncates toward zero, e.g. 59.94 Hz reports 59.
     */
    public int getRefreshRate()
    {
        return (int)this.getWindowManager().getDefaultDisplay().getRefreshRate();
    }

    /**
     * Available system memory in bytes, read through the static context, so onCreate must have
     * run.
     */
    public long getFreeMemory(){
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo.availMem;
    }

    /**
     * Wraps getExtraCfg_ so callers always get a string, "" when the package carries no such
     * entry.
     */
    public String getExtraCfg(String key) {
        String result = getExtraCfg_(getApplicationContext(), key);
        if (result != null) {
            return result;
        }
        return "";
    }

    /**
     * Returns 0 at once; the adjustment itself runs later on the UI thread.
     */
    public int setBrightness(final int addVal) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("setBrightness", "addVal:" + addVal);
                BrightnessTools.addBrightness(AcmeisGameActivity.this, addVal);
            }
        });
        return 0;
    }

    /**
     * Strips every "/" from the raw value, e.g. entry META-INF/close_one_pass/1 gives "/1" from
     * getJZarg and "1" here.
     */
    private String getExtraCfg_(Context context, String key) {
        String extraCfg = getJZarg(context, key);
        if (extraCfg.length() == 0) {
            return null;
        } else {
            extraCfg = extraCfg.replace("/", "");
            return extraCfg;
        }
    }

    // 从安装包 META-INF 下以 argKey 开头的条目名中取出参数值
    private String getJZarg (Context context, String argKey) {
        ZipFile appFile = null;
        String argValue = "";
        try {
            ApplicationInfo appInfo = context.getApplicationInfo();
            String sourceDir = appInfo.sourceDir;
            String targetKey = "META-INF/" + argKey;
            try {
                appFile = new ZipFile(sourceDir);
                Enumeration<?> entries = appFile.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry nextElement = (ZipEntry) entries.nextElement();
                    String name = nextElement.getName();
                    if (name.startsWith(targetKey)) {
                        argValue = name.replace(targetKey, "");
                        break;
                    }

                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }finally {
            // Closed in finally so the zip handle is released even when enumeration throws.
            if (appFile != null) {
                try {
                    appFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return argValue;
    }

    /**
     * Edit-box work touches views, so every call is posted to the UI thread.
     */
    public void ShowEditBoxDialog(final String jsonString) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EditBoxSupport.ShowEditBox(AcmeisGameActivity.this, mUnityPlayer, jsonString);
            }
        });
    }

    public void CloseEditBoxDialog() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EditBoxSupport.CloseEditBox();
            }
        });
    }

    public void SetEditBoxString(final String text) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EditBoxSupport.SetString(text);
            }
        });
    }

    /**
     * Static entry that reaches the activity through the stored context; before onCreate, or if
     * that context is not this class, it logs and returns.
     */
    public static void ShowInGameMapLoading(final boolean isShow) {
        Log.i(TAG,"isShow: "+ isShow);
        if(context == null) return;

        AcmeisGameActivity activity = null;
        try {
            activity = (AcmeisGameActivity)context;
        }catch (Exception e)
        {
            Log.e(TAG, e.getStackTrace().toString());
        }

        if(activity == null) return;

        if(isShow) {
            //显示大地图加载界面
            activity.ShowFullDialog();
        }
        else{
            activity.CloseFullDialog();
        }
    }

    /**
     * Auto-close timer for the map loading dialog; cancelled whenever the dialog is closed.
     */
    private Future fullDialogFuture = null;
    /**
     * Upper bound in milliseconds for the map loading dialog; after this it closes itself even if
     * no close call arrives.
     */
    private static final int FULL_DIALOG_MAX_SHOW_MS = 6000;
    /**
     * Set by the caller before posting and cleared only after the UI-thread dismiss, so repeat
     * shows are dropped in between.
     */
    private boolean isShowFullScreenDialog = false;
    /**
     * Created once with the stored context and reused for every later show.
     */
    private static Dialog fullDialog = null;
    /**
     * Shows the map loading dialog, starts its frame animation and arms the 6000 ms auto-close.
     * Any failure while showing leads to an immediate close attempt.
     */
    private void ShowFullDialog()
    {
        if(isShowFullScreenDialog)return;
        isShowFullScreenDialog = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if(fullDialog == null) {
                        fullDialog = new Dialog(context,R.style.fullDialog);
                        fullDialog.setCancelable(false);
                        fullDialog.setContentView(R.layout.map_loading_ani);
                    }
                    fullDialog.show();

                    ImageView loadingImg = fullDialog.findViewById(R.id.map_img_loading);
                    AnimationDrawable an = (AnimationDrawable) loadingImg.getDrawable();
                    an.start();

                    ExecutorService executor = Executors.newSingleThreadExecutor();
                    fullDialogFuture = executor.submit(() -> {
                        try {
                            Thread.sleep(FULL_DIALOG_MAX_SHOW_MS);
                            CloseFullDialog();
                        } catch (Exception e) {
                            Log.e(TAG, e.getStackTrace().toString());
                        }
                    });
                    executor.shutdown();
                }catch (Exception e)
                {
                    Log.e(TAG, e.getStackTrace().toString());
                    CloseFullDialog();
                }
            }
        });
    }

    /**
     * Cancels the timer first, then dismisses on the UI thread. Returns early when the dialog was
     * never built or is not marked as showing.
     */
    private void CloseFullDialog() {
        if(fullDialogFuture!=null)
        {
            fullDialogFuture.cancel(true);
            fullDialogFuture = null;
        }

        if(fullDialog == null)
            return;
        if(!isShowFullScreenDialog)
            return;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    fullDialog.dismiss();
                    isShowFullScreenDialog = false;
                }catch (Exception e)
                {
                    Log.e(TAG, e.getStackTrace().toString());
                }
            }
        });
    }

    /**
     * A package with a non-zero channel type but no channel_id is treated as misconfigured: the
     * activity finishes and the process exits with status 0.
     */
    public static void CheckPackageConfig(Activity activity){
        int channelType = AppConfig.getInstance().getChannelType();
        Log.d(TAG, "package channelType = " + channelType);

        if(channelType != 0 && AdManagerHelper.getConfigValueHelper("channel_id").isEmpty()){
            Log.e(TAG, "当前包体配置异常，请检查 channel_id 的配置");
            Log.e(TAG, "当前包体配置异常，请检查 channel_id 的配置");
            activity.finish();
            System.exit(0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * Supported refresh rates as ascending floored integers joined by commas, e.g. "60,90,120";
     * stays "" below API 23 or on error.
     */
    public static String supportScreenRefreshRates = "";
    /**
     * Supported display modes sorted by refresh rate; null until collectScreenRefreshRates
     * succeeds on API 23 or later.
     */
    public static Display.Mode[] deviceModes = null;

    //支持的屏幕刷新率
    public void collectScreenRefreshRates()
    {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Log.i("PerfData", "In Set Refresh Rate!");

                deviceModes = this.getWindow().getWindowManager().getDefaultDisplay().getSupportedModes();
                // Ascending order makes the string ascending and lets setRefreshRate pick the
                // first matching mode. Modes that share a rate at different resolutions all stay,
                // e.g. "60,60,90".
                Arrays.sort(deviceModes, new Comparator<Display.Mode>() {
                    @Override
                    public int compare(Display.Mode mode, Display.Mode other) {
                        return Float.compare(mode.getRefreshRate(), other.getRefreshRate());
                    }
                });

                StringBuffer sb = new StringBuffer();
                for(int i = 0; i < deviceModes.length; i++)
                {
                    // Floored for display only, e.g. 59.94 becomes 59; the stored modes keep their
                    // exact rates.
                    int rf = (int)Math.floor(deviceModes[i].getRefreshRate());
                    sb.append(rf).append(",");

                    Log.i("PerfData", "getCurrentScreenRefreshRates: " + rf);
                }

                if(sb.length() > 0)
                {
                    // Drops the trailing comma; an empty mode list leaves "".
                    sb.deleteCharAt(sb.length() - 1);
                }

                supportScreenRefreshRates = sb.toString();
            }
            else{
                Log.i("PerfData", "init Refresh Rate Fail! Version < M");
            }
        }
        catch (Exception exception){
            exception.printStackTrace();
        }
    }

    //设置屏幕刷新率
    public boolean setRefreshRate(double rate)
    {
        try{
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            {
                Log.i("PerfData", "SetRefreshRate SDK Not Match!");

                return false;
            }

            if(deviceModes == null)
            {
                return false;
            }

            //检查是否支持该刷新率
            int modeId = -1;
            for(int i = 0;i < deviceModes.length;i++)
            {
                if(rate == deviceModes[i].getRefreshRate())
                {
                    modeId = deviceModes[i].getModeId();
                    break;
                }
            }

            if(modeId == -1) {
                Log.i("PerfData", String.format("Set Refresh Rate %f Failed! ",rate));
                return false;
            }

            //设置屏幕刷新率
            Window window = this.getWindow();
            WindowManager.LayoutParams param = window.getAttributes();
            // preferredDisplayModeId is a preference the system applies when it can, so true means
            // the request was set, not that the panel switched.
            param.preferredDisplayModeId = modeId;
            window.setAttributes(param);

            Log.i("PerfData", String.format("Set Refresh Rate %f Success! ",rate));

            return true;
        }
        catch (Exception exception){
            exception.printStackTrace();
        }

        return false;
    }

    /**
     * Created in onCreate; null before that.
     */
    public static TemperatureProvider temperatureProvider = null;

    static{
        // Loads the native library when the class loads, before onCreate hands the asset manager
        // to NativeStream.
        System.loadLibrary("NativeStream");
    }

    /**
     * Parsed game config cached across instances and configuration changes by adaptResolution.
     */
    private static JSONObject gameCfg;

    private static final String CLOSE_ONE_PASS = "close_one_pass";
    private static final String ONE_PASS = "onepass";
    private static final int FUNC_TYPE_ONE_PASS = 2008;
    private static final int FUNC_TYPE_HIDE_GUEST = 2007;
    /**
     * Applies login options. Any non-empty close_one_pass entry in the package skips the one-pass
     * call entirely. Otherwise function 2008 is called with "onepass" only when the SDK reports it
     * supported. Function 2007 is then called with false whenever it is supported.
     */
    private void doAfterSdkInit() {
        boolean skipOnePass = false;
        String mark = getExtraCfg(CLOSE_ONE_PASS);
        Log.d("Unity", "CLOSE_ONE_PASS : " + mark + " mark.length: " + mark.length());
        if (mark.length() > 0) {
            //跳过一键登陆，不调用任何一键登陆相关的方法.
            skipOnePass = true;
        }
        //set one passport. 设置一键登陆方式
        if (!skipOnePass && Extend.getInstance().isFunctionSupported(FUNC_TYPE_ONE_PASS)) {
            Extend.getInstance().callFunctionWithParams(this, FUNC_TYPE_ONE_PASS, ONE_PASS);
        }
        //默认是显示游客按钮
        boolean isNeedEnableGuest = true;
        if (isNeedEnableGuest) {
            boolean canShowGuest = Extend.getInstance().isFunctionSupported(FUNC_TYPE_HIDE_GUEST);
            if (canShowGuest) {
                Extend.getInstance().callFunctionWithParams(this, FUNC_TYPE_HIDE_GUEST, false);
            }
        }
    }
}
