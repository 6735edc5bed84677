/*
 * Robolectric tests that drive the checkout through CheckoutRule and follow it onto the pages it
 * hands off to: the QR page, coin payment, the pay-password guide, setup and verify pages, the
 * result page, the coupon list and the retention page. Each test opens an order with open(kind,
 * price in fen), confirms, waits for a page class or a view state, and checks the texts shown.
 * They also check the pay store that rule.pay() exposes and the string CheckoutRule.gameResult()
 * reports. That string is the open kind and a result code joined by a bar: 1 for paid, 0 for
 * failed, 2 for a QR order closed unpaid, 3 for a user who leaves.
 */
package com.obbedex.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.obbedex.services.external.hex.AccountManager;
import com.obbedex.services.external.hex.CoinPayFragment;
import com.obbedex.services.external.hex.PayFragment;
import com.obbedex.services.external.hex.PayPswGuideFragment;
import com.obbedex.services.external.hex.PayPswSetupFragment;
import com.obbedex.services.external.hex.PayPswVerifyFragment;
import com.obbedex.services.external.hex.PayQrFragment;
import com.obbedex.services.external.hex.PayRetentionFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.function.BooleanSupplier;

/** The pages the checkout hands on to, reached from the checkout as the user reaches them. */
@RunWith(RobolectricTestRunner.class)
public class PayPagesTest {

    /**
     * Every test reaches the checkout activity, its views by resource name, the pay store and the
     * game result through this rule.
     */
    @Rule
    public CheckoutRule rule = new CheckoutRule();

    /**
     * Pressing the confirm button may switch pages or start a channel call later, so the caller
     * passes the condition that marks the end of that step.
     */
    private void confirm(BooleanSupplier until) {
        rule.click("mumu_sdk_input_button");
        rule.waitFor(until);
    }

    /**
     * The step is over once the loading view is hidden, which is when the channel has taken the
     * order.
     */
    private void confirmToChannel() {
        confirm(() -> rule.view("mumu_sdk_loading").getVisibility() != View.VISIBLE);
    }

    /**
     * The text is set directly on the view, so the code under test sees the value without any key
     * events.
     */
    private void type(String id, String text) {
        ((TextView) rule.view(id)).setText(text);
    }

    @Test
    public void qrChannelShowsQrOfServersLink() throws Exception {
        // the 1 yuan coupon is in force: the QR page asks for what the checkout shows
        rule.open(1, 1280);
        // 1280 fen less the 1 yuan coupon is 1180 fen, shown as ¥11.80.
        assertEquals("¥11.80", rule.text("mumu_sdk_total_price"));
        ((ViewGroup) rule.view("mumu_sdk_pay_methods_container")).getChildAt(2).performClick();
        // Both the page switch and a drawable on the QR image are awaited, because the code is
        // read from that image.
        confirm(() -> rule.page() instanceof PayQrFragment && ((ImageView) rule.view("mumu_sdk_qr_image")).getDrawable() != null);
        // The bitmap's pixels go into ZXing's luminance source, and QRCodeReader decodes the link;
        // the link carries the order id, the channel and the amount in fen (1180).
        Bitmap qr = ((BitmapDrawable) ((ImageView) rule.view("mumu_sdk_qr_image")).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        assertEquals("https://qr.pay.example.com/order/order-1?channel=ALISUPERQRPAY&amount=1180", new QRCodeReader().decode(
                new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());
        // The QR page writes the same amount as 11.8, without the trailing zero the checkout
        // shows.
        assertEquals("支付金额：¥11.8", rule.text("mumu_sdk_qr_amount"));
        // closing asks the server: the order is still unpaid
        rule.click("mumu_sdk_qr_close");
        rule.waitFor(() -> rule.checkout.isFinishing());
        assertEquals("1|2", CheckoutRule.gameResult());
    }

    @Test
    public void coinModePaysAllPartOrCancels() {
        // With a pay password stored, confirming goes straight to the coin page rather than the
        // password guide.
        rule.pay().addProperty("payPassword", "123456");
        // 300 coins cover 2.00
        rule.open(1, 200);
        confirm(() -> rule.page() instanceof CoinPayFragment);
        assertEquals("SDK币余额：300", rule.text("mumu_sdk_coin_pay_balance"));
        rule.click("mumu_sdk_coin_pay_button");
        rule.waitFor(() -> rule.checkout.isFinishing());
        assertEquals("1|1", CheckoutRule.gameResult());
        // At one coin per fen, the 2.00 order takes 200 of the 300 coins and leaves 100.
        assertEquals(100, rule.pay().get("coinBalance").getAsInt());
        // 100 coins pay part of 6.00; the chosen channel (WeChat H5) launches for the other 5
        rule.open(1, 600);
        // Unlike the 2.00 order, this one needs the coin container clicked before confirming to
        // reach the coin page.
        rule.click("mumu_sdk_coin_container");
        confirm(() -> rule.page() instanceof CoinPayFragment);
        rule.click("mumu_sdk_coin_pay_button");
        // The coins cover only 100 fen, so the flow returns to the checkout to run the channel for
        // the rest.
        rule.waitFor(() -> rule.page() instanceof PayFragment);
        rule.runChannel(1, "ok");
        List<ShadowLog.LogItem> paid = ShadowLog.getLogsForTag("MatrixPay");
        // The last MatrixPay log line is the channel order: 600 fen less 100 coins leaves a price
        // of 5.
        String order = paid.get(paid.size() - 1).msg;
        assertTrue(order, order.contains("price=5,") && order.contains("channel=WEIXINH5PAY"));
    }

    @Test
    public void noPayPasswordOpensGuideAndSetupSavesIt() {
        // No pay password is stored here, so the first confirm opens the guide at once, with no
        // wait needed.
        rule.open(1, 200);
        rule.click("mumu_sdk_input_button");
        assertTrue(rule.page() instanceof PayPswGuideFragment);
        rule.click("mumu_sdk_psw_guide_later");
        rule.waitFor(() -> rule.page() instanceof PayFragment && rule.view("mumu_sdk_goods_info_container").getVisibility() == View.VISIBLE);
        rule.click("mumu_sdk_input_button");
        rule.click("mumu_sdk_psw_guide_now");
        type("mumu_sdk_psw_input", "123456");
        type("mumu_sdk_psw_input_again", "654321");
        rule.click("mumu_sdk_psw_ok");
        // Different entries stay on the setup page and show the mismatch error.
        assertEquals("两次输入的密码不一致", rule.text("mumu_sdk_psw_error"));
        type("mumu_sdk_psw_input_again", "123456");
        rule.click("mumu_sdk_psw_ok");
        rule.waitFor(() -> rule.page() instanceof PayFragment);
        assertEquals("123456", rule.pay().get("payPassword").getAsString());
        // Saving writes the password into the pay store and marks account 1001's security info as
        // having one.
        assertTrue(AccountManager.getInstance().getSecurityInfo(1001).isSetPayPsw());
    }

    @Test
    public void coinPurchaseEndsAfterPasswordVerifyOrSetup() {
        rule.pay().addProperty("payPassword", "123456");
        // Kind 2 is a coin purchase, so a successful channel leads to password verification
        // instead of ending the pay.
        rule.open(2, 600);
        confirmToChannel();
        rule.runChannel(1, "ok");
        assertTrue(rule.page() instanceof PayPswVerifyFragment);
        type("mumu_sdk_psw_input", "000000");
        rule.click("mumu_sdk_psw_ok");
        // A wrong password keeps the verify page open and shows the wrong-password error.
        rule.waitFor(() -> rule.text("mumu_sdk_psw_error").equals("支付密码错误"));
        type("mumu_sdk_psw_input", "123456");
        rule.click("mumu_sdk_psw_ok");
        rule.waitFor(() -> rule.checkout.isFinishing());
        assertEquals("2|1", CheckoutRule.gameResult());

        // An empty stored password counts as none, so the same order leads to the setup page
        // instead of verify.
        rule.pay().addProperty("payPassword", "");
        rule.open(2, 600);
        confirmToChannel();
        rule.runChannel(1, "ok");
        assertTrue(rule.page() instanceof PayPswSetupFragment);
        type("mumu_sdk_psw_input", "112233");
        type("mumu_sdk_psw_input_again", "112233");
        rule.click("mumu_sdk_psw_ok");
        rule.waitFor(() -> rule.checkout.isFinishing());
        assertEquals("112233", rule.pay().get("payPassword").getAsString());
    }

    @Test
    public void resultPageEndsPayWithItsCode() {
        // Runs once with code 1 (success title) and once with code 0 (failure title).
        for (int code : new int[]{1, 0}) {
            rule.open(1, 600);
            confirmToChannel();
            rule.runChannel(code, "msg");
            assertEquals(code == 1 ? "支付成功" : "支付失败", rule.text("mumu_sdk_result_title"));
            // The message is the channel's label followed by the text runChannel passed.
            assertEquals("微信：msg", rule.text("mumu_sdk_result_msg"));
            rule.click("mumu_sdk_result_ok");
            // The result page's OK ends the pay with the channel's code, giving 1|1 and then 1|0.
            assertEquals("1|" + code, CheckoutRule.gameResult());
        }
    }

    @Test
    public void couponListChoiceShowsOnCheckout() {
        rule.open(1, 6000);
        // At 6000 fen the better coupon applies: spend 30, get 5 off.
        assertEquals("-¥5", rule.text("mumu_sdk_pay_coupon_notify"));
        rule.click("mumu_sdk_pay_coupon_notify");
        rule.waitFor(() -> ((ViewGroup) rule.view("mumu_sdk_coupon_list")).getChildCount() == 2);
        ViewGroup list = rule.view("mumu_sdk_coupon_list");
        // The list's second entry is the coupon in force, marked as current.
        assertEquals("满30元减5元 -¥5（当前）", ((TextView) list.getChildAt(1)).getText().toString());
        list.getChildAt(0).performClick();
        rule.waitFor(() -> rule.page() instanceof PayFragment && rule.text("mumu_sdk_pay_coupon_notify").equals("-¥1"));
        // Picking the first coupon applies -¥1, so 60.00 becomes ¥59.00.
        assertEquals("¥59.00", rule.text("mumu_sdk_total_price"));
    }

    @Test
    public void retentionContinuesOrLeaves() {
        for (String way : new String[]{"mumu_sdk_retention_continue", "mumu_sdk_retention_leave"}) {
            rule.open(1, 600);
            rule.checkout.onBackPressed();
            // The positive button of the leave dialog opens the retention page instead of closing
            // the checkout.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            rule.waitFor(() -> rule.page() instanceof PayRetentionFragment);
            assertEquals("完成支付即可领取首充奖励", rule.text("mumu_sdk_retention_content"));
            rule.click(way);
            if (way.endsWith("continue")) {
                // the checkout is back; the next cancel goes straight through
                assertTrue(rule.page() instanceof PayFragment);
                ((ViewGroup) rule.view("mumu_sdk_title_bar_view")).getChildAt(0).performClick();
            }
            // Both paths finish the checkout with code 3: leaving at once, or continuing and then
            // cancelling.
            assertTrue(rule.checkout.isFinishing());
            assertEquals("1|3", CheckoutRule.gameResult());
        }
    }
}
