/*
 * Robolectric tests of the game activity. setUp resets its static dialogs and config and the ad
 * helper's singleton through reflection, sets a test OAID, starts a StubServer and points the ad
 * helper at it, and registers three display modes before building the activity. Tests then call
 * the activity's methods and check their effects in three places: log lines under the Unity,
 * QuickSDK and AdPlugin tags, the view tree under the content root, and the server's log. Work the
 * activity posts to the main looper only runs when idle() or await() is called, so checks come
 * after those calls.
 */
package com.zensatra.acmeis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.Display;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import com.unity3d.player.R;
import com.zensatra.statistics.ad.JAdManagerHelper;
import com.zensatra.statistics.sdk.repackage.woo.oaid.DeviceID;
import com.zensatra.support.SplashSupport;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVideoView;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AcmeisGameActivityTest {
    private StubServer server;
    private AcmeisGameActivity game;

    /**
     * Reads or writes a private static field. A null set only reads; Void.class writes null,
     * because null itself already means read. Returns the value after any write.
     */
    static Object field(Class<?> cls, String name, Object set) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        if (set != null) f.set(null, set == Void.class ? null : set);
        return f.get(null);
    }

    /**
     * Runs the tasks already posted to the main looper; without it, posted dialog and view changes
     * would not have happened yet.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 160 times at 50 ms, about 8 seconds, idling the main looper on each pass so
     * main-thread callbacks of background work run. It fails through the last assertTrue if the
     * condition never holds.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 160 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * True when any message logged under the tag contains the text.
     */
    static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
    }

    /**
     * Every mode is 320x470 and differs only in id and refresh rate.
     */
    static Display.Mode mode(int id, float rate) {
        return ShadowDisplayManager.ModeBuilder.modeBuilder(id).setWidth(320).setHeight(470).setRefreshRate(rate).build();
    }

    @Before
    public void setUp() throws Exception {
        // These statics outlive an activity, so they are set to null before each build.
        for (String f : new String[]{"loadingUI", "fullDialog", "gameCfg"}) field(AcmeisGameActivity.class, f, Void.class);
        field(JAdManagerHelper.class, "adManagerHelper", Void.class);
        DeviceID.setTestOaid("a1b2c3");
        server = StubServer.start(0);
        JAdManagerHelper.getInstance().setBaseUrl(server.url());
        // Modes are registered out of order (ids 1 to 3 at 90, 60 and 120 Hz); the tests expect
        // the rates sorted and 90 Hz to map to id 1.
        ShadowDisplayManager.setSupportedModes(Display.DEFAULT_DISPLAY, mode(1, 90), mode(2, 60), mode(3, 120));
        // setup() takes the activity through create, start and resume.
        game = Robolectric.buildActivity(AcmeisGameActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ViewGroup root() {
        return game.findViewById(android.R.id.content);
    }

    @Test
    public void start() throws Exception {
        // 320x470: ratio 1.47 < Min, so the Unity view narrows to 470/1.77 over a background.
        assertTrue(logged("Unity", "Main.OnScreenChanged(265,470)"));
        // The first child of the content root is the background image behind the narrowed Unity
        // view.
        assertTrue(((ImageView) root().getChildAt(0)).getDrawable() != null);
        ViewGroup unity = (ViewGroup) root().getChildAt(1);
        // 470 / 1.77 is about 265, so the view is centered with (320 - 265) / 2 = 27.5, truncated
        // to 27, on the left.
        assertEquals(27, ((FrameLayout.LayoutParams) unity.getLayoutParams()).leftMargin);
        // The logo video sits inside the Unity container's first child and has been started from
        // logo.mp4.
        VideoView video = (VideoView) ((ViewGroup) unity.getChildAt(0)).getChildAt(0);
        assertTrue(shadowOf(video).getVideoPath().endsWith("logo.mp4"));
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        // The three registered rates are stored sorted ascending.
        assertEquals("60,90,120", AcmeisGameActivity.supportScreenRefreshRates);
        // QuickSDK is initialized with the product code and key that productCodeAndKey checks.
        assertTrue(logged("QuickSDK", "init 60431780271652361920786714856318 52184370"));
        // Function 2008 is logged only when one-pass login is not closed, as extraCfg shows.
        assertTrue(logged("QuickSDK", "function 2008 [onepass]"));
        assertTrue(logged("QuickSDK", "function 2007 [false]"));
        assertSame(game, field(UserServiceUtil.class, "activity", null));
        assertTrue(logged("AdPlugin", "init"));
        assertTrue(logged("AdPlugin", "active {channel=YOUR_AD_GAME_ID}"));
        // The active event reaches the server with the app id the helper resolves for this game.
        await(() -> server.log.stream().anyMatch(l -> l.startsWith("event active") && l.contains("appid=1028")));
        // A second instance launched into the running task closes at once.
        ActivityController<AcmeisGameActivity> second = Robolectric.buildActivity(AcmeisGameActivity.class);
        shadowOf(second.get()).setIsTaskRoot(false);
        assertTrue(second.create().get().isFinishing());
        // The finishing second instance does not replace the context the first one set.
        assertSame(game, AcmeisGameActivity.getContext());
    }

    @Test
    public void closeLogoView() {
        game.CloseLogoView();
        // The splash instance and the logo views go away only after the posted work runs.
        idle();
        assertNull(SplashSupport.mInstance);
        assertEquals(0, ((ViewGroup) root().getChildAt(1)).getChildCount());
    }

    @Test
    public void screenChangeAndTrimMemory() throws Exception {
        RuntimeEnvironment.setQualifiers("w360dp-h640dp");
        // 640/360 is about 1.78, within range, so the Unity view fills the screen and no
        // background is added.
        game.onConfigurationChanged(game.getResources().getConfiguration());
        assertTrue(logged("Unity", "Main.OnScreenChanged(360,640)"));
        assertEquals(1, root().getChildCount());
        // An updated background in the external files folder is shown in place of the packaged one.
        File updated = new File(game.getExternalFilesDir("").getAbsolutePath() + "/Updates/Asset/fullBgName.png");
        updated.getParentFile().mkdirs();
        // The packaged background is copied to the Updates path so that a valid image is found
        // there.
        Files.copy(game.getAssets().open("Asset/fullBgName.png"), updated.toPath());
        RuntimeEnvironment.setQualifiers("w360dp-h960dp");
        game.onConfigurationChanged(game.getResources().getConfiguration());
        // 960 is too tall for 360, so the height is capped at 900 (2.5 times the width) and
        // centered with (960 - 900) / 2 = 30 at the top.
        assertTrue(logged("Unity", "Main.OnScreenChanged(360,900)"));
        assertEquals(30, ((FrameLayout.LayoutParams) root().getChildAt(1).getLayoutParams()).topMargin);
        Bitmap bg = ((BitmapDrawable) ((ImageView) root().getChildAt(0)).getDrawable()).getBitmap();
        assertEquals(updated.getPath(), shadowOf(bg).getCreatedFromPath());
        // The trim level is passed to Unity unchanged.
        game.onTrimMemory(10);
        assertTrue(logged("Unity", "Main.OnTrimMemory(10)"));
    }

    @Test
    public void productCodeAndKey() {
        assertEquals("60431780271652361920786714856318", game.getProductCode());
        assertEquals("52184370", game.getProductKey());
    }

    @Test
    public void initHttpDns() throws Exception {
        // The lookup runs off the main thread, so the test waits until the resolved address of
        // localhost is logged.
        game.initHttpDns("100", new String[]{"localhost"}, "");
        await(() -> logged("HttpDns", "localhost 127.0.0.1"));
    }

    @Test
    public void nativeDialog() {
        game.ShowNativeDlg("k1", "body", "title");
        // A call made while a native dialog is open is dropped, so only the first one shows.
        game.ShowNativeDlg("k2", "ignored while one is open", "title");
        idle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("body", shadowOf(dlg).getMessage().toString());
        dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The callback carries the dialog's key and true for the positive button.
        assertTrue(logged("Unity", "Main.onNativeDlgClickCallback(k1|true)"));
        game.ShowNativeDlg("k3", "body", "title");
        idle();
        // The negative button reports false with the new dialog's key.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(logged("Unity", "Main.onNativeDlgClickCallback(k3|false)"));
    }

    @Test
    public void loadingUI() throws Exception {
        game.ShowLoadingUI("");
        idle();
        Dialog dlg = AcmeisGameActivity.loadingUI;
        assertTrue(dlg.isShowing());
        game.HideLoadingUI();
        idle();
        assertFalse(dlg.isShowing());
        // The show happens about 50 ms later, so the test waits for the field to be set.
        game.DelayShowLoadingUI(50, "");
        await(() -> AcmeisGameActivity.loadingUI != null);
        // A new delayed show hides the current one; hiding cancels the pending show.
        game.DelayShowLoadingUI(100, "");
        game.DelayHideLoadingUI();
        // The 300 ms sleep outlasts the 100 ms delay, so a show that had not been cancelled would
        // have set the field again.
        Thread.sleep(300);
        idle();
        assertNull(AcmeisGameActivity.loadingUI);
    }

    @Test
    public void mapLoading() throws Exception {
        AcmeisGameActivity.ShowInGameMapLoading(true);
        idle();
        Dialog dlg = ShadowDialog.getLatestDialog();
        // The map-loading dialog shows a running animation of four frames.
        AnimationDrawable anim = (AnimationDrawable) ((ImageView) dlg.findViewById(R.id.map_img_loading)).getDrawable();
        assertTrue(anim.isRunning());
        assertEquals(4, anim.getNumberOfFrames());
        AcmeisGameActivity.ShowInGameMapLoading(false);
        idle();
        assertFalse(dlg.isShowing());
        AcmeisGameActivity.ShowInGameMapLoading(true);
        idle();
        assertTrue(dlg.isShowing());
        // With no further call the dialog closes by itself within await's 8 seconds.
        await(() -> !dlg.isShowing());
    }

    @Test
    public void editBox() {
        // The JSON argument fills the edit box with its text value.
        game.ShowEditBoxDialog("{\"text\":\"hi\"}");
        idle();
        AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
        EditText input = (EditText) shadowOf(dlg).getView();
        assertEquals("hi", input.getText().toString());
        // The confirm callback sends the box's current text, here the one set afterwards.
        game.SetEditBoxString("abc");
        idle();
        dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(logged("Unity", "Main.onEditBoxConfirmCallback(abc)"));
        // An empty JSON object still opens a box, which CloseEditBoxDialog dismisses.
        game.ShowEditBoxDialog("{}");
        idle();
        dlg = ShadowAlertDialog.getLatestAlertDialog();
        game.CloseEditBoxDialog();
        idle();
        assertFalse(dlg.isShowing());
    }

    @Test
    public void brightness() {
        Settings.System.putInt(game.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);
        // The change is added to the system brightness of 100 on the 0 to 255 scale: 150 / 255.
        // The call returns 0.
        assertEquals(0, game.setBrightness(50));
        idle();
        assertEquals(150 / 255f, game.getWindow().getAttributes().screenBrightness, 0.001f);
        // -500 would go below zero, so the result is held at 1 / 255 instead of 0.
        game.setBrightness(-500);
        idle();
        assertEquals(1 / 255f, game.getWindow().getAttributes().screenBrightness, 0.001f);
        // 600 is over 255, so the brightness stops at 1.
        game.setBrightness(500);
        idle();
        assertEquals(1f, game.getWindow().getAttributes().screenBrightness, 0.001f);
    }

    @Test
    public void setRefreshRate() {
        // Choosing 90 Hz sets the window's preferred mode to id 1.
        assertTrue(game.setRefreshRate(90));
        assertEquals(1, game.getWindow().getAttributes().preferredDisplayModeId);
        // No registered mode runs at 75 Hz, so the call returns false.
        assertFalse(game.setRefreshRate(75));
    }

    @Test
    public void deviceFigures() {
        // 60 is returned even though 90 and 120 are also supported.
        assertEquals(60, game.getRefreshRate());
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 123456789L;
        shadowOf((ActivityManager) game.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        // The free memory is the availMem of the system memory info.
        assertEquals(123456789L, game.getFreeMemory());
        assertTrue(AcmeisGameActivity.getStatusBarHeight(game.getResources()) > 0);
        // The battery extra is in tenths of a degree, so 315 reads as 31.5.
        game.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 315));
        assertEquals(31.5f, AcmeisGameActivity.temperatureProvider.getTemperature(), 0.01f);
    }

    @Test
    public void extraCfg() throws Exception {
        File apk = new File(game.getCacheDir(), "app.apk");
        // getExtraCfg looks for META-INF entries that start with the key and returns the rest of
        // the name: close_one_pass1 gives 1, and chn/ gives an empty string.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("META-INF/close_one_pass1"));
            zip.putNextEntry(new ZipEntry("META-INF/chn/"));
        }
        game.getApplicationInfo().sourceDir = apk.getPath();
        assertEquals("1", game.getExtraCfg("close_one_pass"));
        assertEquals("", game.getExtraCfg("chn"));
        assertEquals("", game.getExtraCfg("none"));
        // The package argument skips one-pass login at the next start.
        ShadowLog.clear();
        // The new instance reads the same package file, whose close_one_pass entry stops one-pass
        // login.
        Robolectric.buildActivity(AcmeisGameActivity.class).setup();
        assertFalse(logged("QuickSDK", "function 2008"));
        assertTrue(logged("QuickSDK", "function 2007"));
        // A package file that can't be read gives an empty value.
        game.getApplicationInfo().sourceDir = "/no/such.apk";
        assertEquals("", game.getExtraCfg("close_one_pass"));
    }

    @Test
    public void statisticsCalls() throws Exception {
        // The app id set here replaces the resolved one in later statistics events.
        game.callStatisticsSetAppid("77");
        game.callStatisticsInterface("level_up", new String[]{"level"}, new String[]{"5"});
        String device = game.callStatisticsGetDevice();
        assertFalse(device.isEmpty());
        await(() -> server.log.stream().anyMatch(l -> l.startsWith("event level_up")
                && l.contains("level=5") && l.contains("appid=77") && l.contains("device=" + device)));
    }

    @Test
    public void adManagerCalls() {
        game.callAdManagerActive("ch9");
        game.callAdManagerRegister("u1");
        // The register and pay calls are each repeated with the same user and order; the log
        // checks below expect each to reach the plugin once.
        game.callAdManagerRegister("u1");
        game.callAdManagerLogin(new String[]{"userid", "server_id"}, new String[]{"u1", "s1"});
        game.callAdManagerCreateGameRole(new String[]{"char_id", "char_name", "channel_uid"}, new String[]{"c1", "hero", "u1"});
        String[] pay = {"userid", "amount", "product_id", "cp_order"};
        game.callAdManagerPay(pay, new String[]{"u1", "600", "p1", "A100"});
        game.callAdManagerPay(pay, new String[]{"u1", "600", "p1", "A100"});
        game.callAdManagerEvent("lvl", new String[]{"level"}, new String[]{"5"});
        String log = ShadowLog.getLogsForTag("AdPlugin").stream().map(l -> l.msg).reduce("", (a, b) -> a + b + "\n");
        // The plugin logs pay with the amount only.
        assertTrue(log, log.contains("active {channel=ch9}\nregister {userid=u1}\nlogin {server_id=s1, userid=u1}\n"
                + "createGameRole {channel_uid=u1, char_id=c1, char_name=hero}\npay 600\nevent lvl {level=5}\n"));
        assertEquals("1028", game.callAdManagerGetAppID());
        // The OAID is the one setUp gave DeviceID.
        assertEquals("a1b2c3", game.callAdManagerGetOaId());
        assertEquals(game.callStatisticsGetDevice(), game.callAdManagerGetDevice());
    }
}
