package com.obbedex.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.obbedex.services.external.hex.PayChannel;
import com.obbedex.services.external.hex.PayData;
import com.obbedex.services.external.hex.PayResultFragment;
import com.obbedex.services.external.hex.PayRetentionFragment;
import com.obbedex.services.usercenter.sdkcoinview.PayMethodView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PayCheckoutTest {

    /**
     * Each test gets a fresh rule: a new server and data, with the next billing result set to 2.
     */
    @Rule
    public CheckoutRule rule = new CheckoutRule();

    /**
     * The i-th method row in the container, in layout order.
     */
    private PayMethodView row(int i) {
        return (PayMethodView) ((android.view.ViewGroup) rule.view("mumu_sdk_pay_methods_container")).getChildAt(i);
    }

    /**
     * The row's second child holds the method name; the third holds its tag, as read in
     * opensWithUserItemPriceAndMethods.
     */
    private String rowName(int i) {
        return ((TextView) row(i).getChildAt(1)).getText().toString();
    }

    private boolean shown(String id) {
        return rule.view(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void opensWithUserItemPriceAndMethods() {
        // Goods purchase (payType 1) of 600 cents, which the page shows as 6.00.
        rule.open(1, 600);
        assertEquals("账号ID：1001", rule.text("mumu_sdk_pay_nickname"));
        assertEquals("138****0000", rule.text("mumu_sdk_pay_id"));
        assertEquals("钻石x60", rule.text("mumu_sdk_pay_item_name"));
        assertEquals("原价：¥6.00", rule.text("mumu_sdk_pay_price"));
        assertTrue(shown("mumu_sdk_goods_info_container"));
        // disabled WeChat QR, unsupported UnionPay and the coin method are left out
        assertEquals("支付宝 微信支付 支付宝扫码", rowName(0) + " " + rowName(1) + " " + rowName(2));
        // A fourth row is built but hidden.
        assertEquals(View.GONE, row(3).getVisibility());
        assertEquals("推荐", ((TextView) row(0).getChildAt(2)).getText().toString());
        // The second row starts selected, not the tagged first, and the pay data's channel follows
        // it.
        assertTrue(row(1).isSelected());
        assertEquals(PayChannel.WEIXINH5PAY, rule.checkout.getPayData().getPayChannel());
    }

    @Test
    public void emptyErrorAndRetry() {
        // With methods removed from the server's data, the page lands on the retry view. Putting
        // them back and tapping retry brings the goods info.
        JsonElement methods = rule.pay().remove("methods");
        rule.open(1, 600);
        assertTrue(shown("mumu_sdk_retry_view"));
        rule.pay().add("methods", methods);
        rule.click("mumu_sdk_retry_view");
        rule.waitFor(() -> shown("mumu_sdk_goods_info_container"));
        // Disabling every method leaves nothing to list. The retry then ends on the empty-methods
        // view, with the goods info hidden.
        for (JsonElement m : methods.getAsJsonArray()) {
            m.getAsJsonObject().addProperty("enabled", false);
        }
        rule.click("mumu_sdk_retry_view");
        rule.waitFor(() -> shown("mumu_sdk_empty_pay_methods_view"));
        assertFalse(shown("mumu_sdk_goods_info_container"));
    }

    @Test
    public void tappingMethodSelectsItAndIsKeptOverDefault() {
        rule.open(1, 600);
        row(0).performClick();
        assertTrue(row(0).isSelected());
        assertFalse(row(1).isSelected());
        PayData data = rule.checkout.getPayData();
        assertEquals("payment_alipay_app", data.getPayMethodKey());
        // Retry reloads the methods from the server. The tapped first row must stay selected over
        // the default second row, and the channel must still match it.
        rule.click("mumu_sdk_retry_view");
        rule.waitForRequest("/pay/methods");
        rule.waitFor(() -> shown("mumu_sdk_goods_info_container"));
        assertTrue(row(0).isSelected());
        assertFalse(row(1).isSelected());
        assertEquals(PayChannel.ALIAPPPAY, data.getPayChannel());
    }

    @Test
    public void payModesFollowCouponAndCoins() {
        rule.open(1, 600);
        PayData data = rule.checkout.getPayData();
        // coupon c100 (min 5 yuan) applies: coupon mode, 6.00 - 1 = 5.00
        assertEquals(0, data.getPayMode());
        assertTrue(shown("mumu_sdk_coupon_container") && shown("mumu_sdk_coin_container") && shown("mumu_sdk_nothing_container"));
        assertEquals("-¥1", rule.text("mumu_sdk_pay_coupon_notify"));
        assertEquals("¥5.00", rule.text("mumu_sdk_total_price"));
        assertEquals("SDK币余额：300", rule.text("mumu_sdk_total_sdk_coin_des"));
        // Coin mode with a 300-coin balance against 6.00 deducts 3 and leaves 3 to pay, so 100
        // coins count as one yuan.
        rule.click("mumu_sdk_coin_container");
        assertEquals(1, data.getPayMode());
        assertEquals("¥3", rule.text("mumu_sdk_pay_real_pay"));
        assertEquals("-¥3", rule.text("mumu_sdk_total_sdk_coin_deduct"));
        // Mode 2 uses no discount, so the full 6.00 shows.
        rule.click("mumu_sdk_nothing_container");
        assertEquals(2, data.getPayMode());
        assertEquals("¥6.00", rule.text("mumu_sdk_total_price"));
        // below every coupon's minimum: coin mode, the balance covers 3.00
        rule.open(1, 300);
        assertEquals(1, rule.checkout.getPayData().getPayMode());
        assertEquals(View.GONE, rule.view("mumu_sdk_coupon_container").getVisibility());
        assertEquals("¥0", rule.text("mumu_sdk_total_price"));
        // buying coins: no mode rows
        rule.open(2, 600);
        assertEquals(2, rule.checkout.getPayData().getPayMode());
        assertEquals(View.GONE, rule.view("mumu_sdk_pay_mode_container").getVisibility());
    }

    /**
     * Taps confirm and waits for the loading view to go, which happens once the verify answer has
     * come back.
     */
    private void confirm() {
        rule.click("mumu_sdk_input_button");
        rule.waitFor(() -> rule.view("mumu_sdk_loading").getVisibility() != View.VISIBLE);
    }

    @Test
    public void confirmVerifiesAndPaysThroughAppChannel() {
        rule.open(1, 600);
        confirm();
        rule.runChannel(2, "未支付");
        assertEquals("1|2", CheckoutRule.gameResult());
        assertTrue(rule.checkout.isFinishing());
        // The order report is posted in the background, so the test waits for the server to record
        // order-1.
        rule.waitFor(() -> rule.pay().has("reportedOrders"));
        assertEquals("order-1", rule.pay().getAsJsonArray("reportedOrders").get(0).getAsString());

        rule.open(1, 600);
        confirm();
        // Code 3 also closes at once and reports "1|3".
        rule.runChannel(3, "用户取消");
        assertEquals("1|3", CheckoutRule.gameResult());

        // Codes 1 and 0 show the result page and keep the checkout open instead; the game hears
        // the code only after back is pressed there.
        for (int code : new int[]{1, 0}) {
            rule.open(1, 600);
            confirm();
            rule.runChannel(code, "msg");
            assertTrue(rule.page() instanceof PayResultFragment);
            assertFalse(rule.checkout.isFinishing());
            rule.checkout.onBackPressed();
            assertEquals(code == 1 ? "1|1" : "1|0", CheckoutRule.gameResult());
        }
    }

    @Test
    public void refusedVerifyShowsWhy() {
        // With a verify limit in the server's data, confirm is refused. The server's message
        // appears in a dialog and no channel activity starts.
        rule.pay().addProperty("verifyLimit", 100);
        rule.open(1, 600);
        confirm();
        assertEquals("单笔支付金额超出限额", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(rule.channelStarted());
    }

    @Test
    public void stopAsksThenRetentionOrCancel() {
        rule.open(1, 600);
        // Back on the open page asks first. Accepting while retention is enabled leads to the
        // retention page instead of closing.
        rule.checkout.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要放弃本次支付吗？", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        rule.waitFor(() -> rule.page() instanceof PayRetentionFragment);

        // With retention disabled, tapping the title bar's first child closes the checkout
        // directly, and the game hears code 3.
        rule.pay().getAsJsonObject("retention").addProperty("enabled", false);
        rule.open(1, 600);
        ((android.view.ViewGroup) rule.view("mumu_sdk_title_bar_view")).getChildAt(0).performClick();
        rule.waitFor(() -> rule.checkout.isFinishing());
        assertEquals("1|3", CheckoutRule.gameResult());
    }

    @Test
    public void consumeNoticeOpensServersPage() {
        rule.open(1, 600);
        rule.click("mumu_sdk_consume_notice");
        // The notice page is checked through the PaySDK log line holding the server's notice URL.
        assertTrue(ShadowLog.getLogsForTag("PaySDK").stream().anyMatch(l -> l.msg.equals(rule.server.url() + "/pay/notice")));
    }
}
