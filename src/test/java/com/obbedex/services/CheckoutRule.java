package com.obbedex.services;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.matrixsdk.MatrixPay;
import com.obbedex.services.activity.PayContainerActivity;
import com.obbedex.services.activity.PayDummyActivity;
import com.obbedex.services.activity.ResourceIdHelper;
import com.obbedex.services.external.hex.PayApiClient;
import com.zensatra.acmeis.UserServiceUtil;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.function.BooleanSupplier;

/** Test helper: the stand-in server, the checkout opened as the game opens it, looper waits. */
public class CheckoutRule extends ExternalResource {

    public stubserver.StubServer server;
    public Activity game;
    public PayContainerActivity checkout;

    @Override
    protected void before() throws Throwable {
        server = stubserver.StubServer.start(0);
        PayApiClient.getInstance().setBaseUrl(server.url());
        MatrixPay.setNextResult(2, "未支付");
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** The "pay" section of the server's data; change it before open() to shape the answers. */
    public JsonObject pay() {
        return server.data.getAsJsonObject("pay");
    }

    /** Opens the checkout through UserServiceUtil for user 1001 and order "order-1"; waits until it settles. */
    public Fragment open(int payType, int payAmount) {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        UserServiceUtil.setActivity(game);
        UserServiceUtil.openPay(new String[]{"uid", "username", "bindMobile", "goodsName", "price", "payAmount", "orderId", "sdkOrderId", "payType"},
                new String[]{"1001", "138****0000", "true", "钻石x60", String.format("%d.%02d", payAmount / 100, payAmount % 100),
                        String.valueOf(payAmount), "order-1", "sdk-1", String.valueOf(payType)});
        checkout = Robolectric.buildActivity(PayContainerActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        waitFor(() -> text("mumu_sdk_total_price").length() > 0 || view("mumu_sdk_retry_view").getVisibility() == View.VISIBLE);
        return page();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (background HTTP posting back), at most 5 s. */
    public void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /** Waits until the server saw a request to the path. */
    public void waitForRequest(String path) {
        waitFor(() -> server.log.stream().anyMatch(line -> line.contains(" " + path + " ")));
    }

    public Fragment page() {
        idle();
        return checkout.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    public <T extends View> T view(String idName) {
        return checkout.findViewById(ResourceIdHelper.getId("id", idName));
    }

    public String text(String idName) {
        return String.valueOf(((android.widget.TextView) view(idName)).getText());
    }

    public void click(String idName) {
        view(idName).performClick();
        idle();
    }

    /** Runs the channel activity the checkout started with the billing stand-in answering code, and hands its result back. */
    public void runChannel(int code, String msg) {
        ShadowActivity.IntentForResult started = channelStarted();
        MatrixPay.setNextResult(code, msg);
        PayDummyActivity channel = Robolectric.buildActivity(PayDummyActivity.class, started.intent).setup().get();
        Intent result = shadowOf(channel).getResultIntent();
        shadowOf(checkout).receiveResult(started.intent, shadowOf(channel).getResultCode(), result);
        idle();
    }

    /** The next channel activity the checkout started for a result, or null. */
    public ShadowActivity.IntentForResult channelStarted() {
        ShadowActivity.IntentForResult started;
        do {
            started = shadowOf(checkout).getNextStartedActivityForResult();
        } while (started != null && !PayDummyActivity.class.getName().equals(started.intent.getComponent().getClassName()));
        return started;
    }

    /** What the game's scripts last heard from onPayResult ("payType|code"), or null. */
    public static String gameResult() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Unity");
        for (int i = logs.size() - 1; i >= 0; i--) {
            if (logs.get(i).msg.startsWith("Main.onPayResult(")) {
                return logs.get(i).msg.substring(17, logs.get(i).msg.length() - 1);
            }
        }
        return null;
    }
}
