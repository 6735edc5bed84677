/*
 * Shows an order summary, loads the payment channels a server allows, lets the user pick a channel
 * and a pay mode (coupon, SDK coin or neither), then verifies and starts payment. onCreateView
 * reads arguments and the PayData from getPayData, binds views and calls loadPayMethods. On
 * success, renderPayMethods fills pre-inflated PayMethodView rows, then
 * CouponController.requestOrderInfo fetches the coupon order; after that, autoSelectPayMode picks
 * a mode and refreshUi redraws the page. The confirm button runs a password check and PayVerifier
 * before doPay, which opens a coin page, a result-returning activity (request code 1) or a QR
 * fragment. Results come back through onActivityResult; the coupon list returns under request code
 * 2.
 */
package com.obbedex.services.external.hex;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obbedex.services.activity.ActivityApi;
import com.obbedex.services.activity.PayDummyActivity;
import com.obbedex.services.activity.ResourceIdHelper;
import com.obbedex.services.core.BaseFragment;
import com.obbedex.services.core.Const;
import com.obbedex.services.core.FragmentBackHandler;
import com.obbedex.services.usercenter.coupon.ConsumeNoticeLauncher;
import com.obbedex.services.usercenter.coupon.CouponListFragmentFactory;
import com.obbedex.services.usercenter.sdkcoinview.PayMethodView;
import com.obbedex.services.view.LoadingView;
import com.obbedex.services.view.MuMuLoadingButton;
import com.obbedex.services.view.NewTitleBarView;
import com.obbedex.services.view.dialog.ConfirmDialogBuilder;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Implements FragmentBackHandler so a back press goes to onBackPressed, which always consumes it
 * and asks for confirmation before cancelling.
 */
public class PayFragment extends BaseFragment implements FragmentBackHandler {

    /**
     * Private class for the coupon logic
     * */
    private class CouponController {

        /**
         * Requests the coupon order at most once per cached OrderInfo. If PayData already holds
         * one, for example after coming back from the coupon list, it goes straight to
         * onOrderInfoReady without a network call.
         */
        private void requestOrderInfo() {

            PayData payData = getPayData();

            if (payData == null) {
                return;
            }

            if (payData.getOrderInfo() == null) {
                // Request the order info at the first time
                PayApiClient.getInstance().requestCouponOrder(PayFragment.this.payAmount, PayFragment.this.payType, new OrderCallback<OrderDetailResponse>(getActivity()) {

                    @Override
                    public void onSuccess(OrderDetailResponse response) {
                        // The response can arrive after the fragment is detached; continuing would
                        // reach refreshUi and touch views and resources that are no longer valid.
                        if (!PayFragment.this.isAdded()) {
                            return;
                        }

                        OrderDetailResponse.OrderInfo orderInfo = response.getOrderInfo();
                        if (orderInfo != null) {
                            // hasCoupon becomes true only when the server returned a non-empty
                            // coupon id. A null OrderInfo leaves the previous flag as it was.
                            payData.setHasCoupon(!TextUtils.isEmpty(orderInfo.getCouponId()));
                        }
                        payData.setOrderInfo(response.getOrderInfo());

                        onOrderInfoReady();
                    }

                    @Override
                    public void onFailure(String message) {
                        if (!PayFragment.this.isAdded()) {
                            return;
                        }

                        super.onFailure(message);

                        // Clearing the order info makes the next requestOrderInfo call try the
                        // request again. Mode selection still runs, so the page stays usable
                        // without a coupon.
                        payData.setOrderInfo(null);
                        onOrderInfoReady();
                    }
                });
            } else {
                onOrderInfoReady();
            }
        }

        /**
         * This is called when coupon selection is done
         * */
        private void onCouponSelected(Intent data) {

            PayData payData = getPayData();
            if (payData == null) {
                return;
            }

            // The coupon list returns its choice under "select_coupon". A missing extra or any
            // other type is ignored, and the page keeps its current coupon.
            Serializable serializable = data.getSerializableExtra("select_coupon");
            if (serializable instanceof OrderDetailResponse.OrderInfo) {
                payData.setOrderInfo((OrderDetailResponse.OrderInfo) serializable);
                // Only redraws; the pay mode is not re-chosen, so a user who picked a new coupon
                // keeps whatever mode was active.
                refreshUi();
            }
        }

        private void onOrderInfoReady() {

            if (getPayData() == null) {
                return;
            }
            // Mode choice waits for the order info because autoSelectPayMode reads hasCoupon,
            // which requestOrderInfo sets.
            autoSelectPayMode();
        }

        private void openCouponList() {

            PayData payData = getPayData();
            if (payData == null) {
                return;
            }

            // The list gets the current OrderInfo so it can show the coupon already applied.
            Fragment fragment = CouponListFragmentFactory.create(payAmount, payData.getOrderInfo());
            // Request code 2 is the value onActivityResult matches to hand the result to
            // onCouponSelected.
            fragment.setTargetFragment(PayFragment.this, 2);

            ActivityApi activityApi = getBaseActivityApi();
            if (activityApi != null) {
                activityApi.switchFragmentWithAnim(fragment, ResourceIdHelper.getId("anim", "mumu_sdk_slide_in_right"),
                        ResourceIdHelper.getId("anim", "mumu_sdk_slide_out_left"), true, mAc);
            }
        }

        private CouponController() {
        }
    }

    /**
     * One listener per visible row, binding that row to its PayChannel and the server key it was
     * rendered from.
     */
    private class PayMethodClickListener implements View.OnClickListener {

        private PayChannel channel;

        private String payMethodKey;

        @Override
        public void onClick(View v) {

            // 先重置其他选项的状态
            resetPayMethodViews();

            // 再把自己设置成勾选状态
            ((PayMethodView) v).select();

            // PayData is only updated while mAc is non-null, but selectedChannel is set in every
            // case, so the confirm button's null check still sees the choice.
            if (mAc != null) {
                PayData payData = getPayData();
                if (payData != null) {
                    payData.setPayMethodKey(payMethodKey);
                    payData.setPayChannel(channel);
                }
            }

            // This field is what the confirm button, the coupon click guard and restorePayState
            // read as the current channel.
            selectedChannel = channel;
        }

        PayMethodClickListener(PayChannel channel, String payMethodKey) {
            this.channel = channel;
            this.payMethodKey = payMethodKey;
        }
    }

    private View rootView;
    private View goodsInfoContainer;
    private LoadingView loadingView;
    private View retryView;
    private View emptyMethodsView;
    private LinearLayout payMethodsContainer;
    private TextView couponText;
    private View couponContainer;
    private TextView couponArrow;
    private TextView couponNotifyText;
    private TextView realPayText;
    private TextView totalPriceText;
    /**
     * Comes from the arguments, or from AccountManager when the extra is missing or of another
     * type.
     */
    private LoginInfo loginInfo;
    private String itemName;
    private String priceText;
    /**
     * Integer amount in the same unit formatPrice divides by 100, and the unit coinBalance is
     * compared against.
     */
    private int payAmount;
    /**
     * Defaults to 1. Value 2 takes the separate path that reports a coin charge, hides the mode
     * selector, drops the coupon from launch params and uses verify type 2.
     */
    private int payType;
    /**
     * When true, cancelling skips the retention request and finishes straight away.
     */
    private boolean retentionPending;
    private final CouponController couponController = new CouponController();
    /**
     * Null until a row is clicked. The confirm button does nothing while it stays null.
     */
    private PayChannel selectedChannel;

    private ImageView couponRadio;
    private ImageView sdkCoinRadio;
    private ImageView nothingRadio;
    private ViewGroup coinContainer;
    private ViewGroup nothingContainer;
    private TextView totalSdkCoinDes;
    private TextView totalSdkCoinDeduct;
    private TextView chargeSdkCoinDes;
    private ViewGroup payModeContainer;

    private int coinBalance;
    /**
     * Stays 0 until updateCoinState runs. Code that branches on 1, 2 or 3 treats 0 like "no
     * state", for example getCoinStateText returns an empty string.
     */
    private int coinState = 0;//1.充足 2.不足 3.没有

    /**
     * Set to true the first time any response lists the coin method and never cleared. The
     * method's enabled flag is not checked here.
     */
    private boolean hasSdkCoinMethod;

    /**
     * Login info and pay type travel in the argument bundle so initFromArguments can read them
     * back when the view is created.
     */
    public static PayFragment newInstance(LoginInfo loginInfo, int payType) {

        PayFragment fragment = new PayFragment();

        Bundle arguments = new Bundle();
        arguments.putInt("PAY_TYPE", payType);
        arguments.putSerializable("extra_login_info", loginInfo);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Copies the coin balance into the field and PayData, then looks for the coin method key. With
     * a null response or no view, only updateCoinState runs, using the balance already held.
     */
    private void applyPayMethodData(PayMethodsResponse response) {

        if (response != null && rootView != null) {
            coinBalance = response.coinBalance;

            if (mAc != null) {
                PayData payData = getPayData();
                if (payData != null) {
                    payData.setCoinBalance(coinBalance);
                }
            }

            if (response.items != null && response.items.size() > 0) {
                for (int i = 0; i < response.items.size(); i++) {
                    if ("payment_sdk_coin".equals(response.items.get(i).key)) {
                        hasSdkCoinMethod = true;
                        break;
                    }
                }
            }
        }

        // Runs in every case, so coinState always matches the latest coinBalance and payAmount.
        updateCoinState();
    }

    /**
     * A retention offer replaces this page with a retention page that gets the same login info,
     * pay type and amount, plus this class name. Without an offer the payment is cancelled.
     */
    private void handleRetention(PayRetentionInfo payRetentionInfo) {
        if (payRetentionInfo != null && payRetentionInfo.needPayRetention()) {
            PayRetentionFragment fragment = PayRetentionFragment.newInstance(payRetentionInfo, loginInfo,
                    payType, payAmount, PayFragment.class.getName());
            getBaseActivityApi().replaceFragment(fragment, mAc);
        } else {
            notifyCanceled();
        }
    }

    /**
     * Same channel routing as doPay's non-coin branch, but it ignores the pay mode.
     * restorePayState uses it to relaunch the stored channel.
     */
    private void launchPayChannel(PayChannel channel) {

        PayReporter.reportPayChannel(getPayData(), channel, payType);

        switch (channel) {
            case ALIAPPPAY:
            case WEIXINH5PAY:

                // matrixSDK支付回调
                startPayActivity(this, 1, channel, "pay_result_code", "pay_result_msg",
                        "pay_result_channel");

                break;
            case ALISUPERQRPAY:
            case WEIXINQRPAY:

                // QR channels stay inside the SDK UI as a fragment instead of a separate activity.
                PayQrFragment fragment = PayQrFragment.newInstance(loginInfo, Const.toLocalChannel(channel), payType, payAmount);

                getBaseActivityApi().showFragment(fragment, mAc);

                break;
            // Any other channel, including SDKCOINPAY, is only reported and nothing is launched.
            default:
                // Do nothing
        }
    }

    /**
     * Clicks the matching row so its listener updates the selection state, PayData and
     * selectedChannel the same way a tap would. An empty key, or a key with no row, leaves
     * everything unselected.
     */
    private void selectPayMethod(String payMethodKey) {
        if (TextUtils.isEmpty(payMethodKey) || payMethodsContainer == null || payMethodsContainer.getChildCount() <= 0) {
            return;
        }
        for (int i = 0; i < payMethodsContainer.getChildCount(); i++) {
            // Every child is cast to PayMethodView, so the container must hold only those rows.
            PayMethodView view = (PayMethodView) payMethodsContainer.getChildAt(i);
            if (TextUtils.equals(payMethodKey, view.getPayMethodKey())) {
                view.performClick();
                break;
            }
        }
    }

    /**
     * 更改优惠券显示样式
     * @param isSelect 是否选中
     * @param isRequest 是否置灰
     * @param isHasArrow 是否显示箭头
     */
    private void updateCouponTextStyle(boolean isSelect, boolean isRequest, boolean isHasArrow) {
        // Selected wins over greyed, and greyed wins over the default white. For example (true,
        // true, x) still paints the text red.
        if (isSelect) {
            couponNotifyText.setTextColor(getContext().getResources().getColor(ResourceIdHelper.getId("color", "mumu_sdk_global_red")));
        } else if (isRequest) {
            couponNotifyText.setTextColor(getContext().getResources().getColor(ResourceIdHelper.getId("color", "mumu_sdk_global_dis_enable")));
        } else {
            couponNotifyText.setTextColor(getContext().getResources().getColor(ResourceIdHelper.getId("color", "mumu_sdk_global_white")));
        }
        couponArrow.setVisibility(isHasArrow ? View.VISIBLE : View.GONE);
    }

    /**
     * Stores a mode the user chose and redraws. autoSelectPayMode is not run again here, so the
     * user's choice stands.
     */
    private void setPayMode(int mode) {
        PayData payData = getPayData();
        if (payData != null) {
            payData.setPayMode(mode);
        }
        refreshUi();
    }

    /**
     * 渲染可用的支付方式
     */
    private void renderPayMethods(PayMethodsResponse response) {
        // A null response shows the empty view without touching coin data or the confirm button.
        if (response == null) {
            hideAllPanels();
            emptyMethodsView.setVisibility(View.VISIBLE);
            return;
        }

        // Coin data is applied before filtering, so the coin option can appear even when no
        // channel row is shown.
        applyPayMethodData(response);

        // The confirm listener is rebound on every successful load, replacing the previous one.
        setupConfirmButton();

        if (response.items == null || response.items.size() == 0) {
            hideAllPanels();
            emptyMethodsView.setVisibility(View.VISIBLE);
            return;
        }
        final ArrayList<PayMethodsResponse.PayMethodItem> supportItems = new ArrayList<>();
        for (PayMethodsResponse.PayMethodItem item : response.items) {
            // A channel is kept only when it is both in the client's supported set and enabled by
            // the server.
            if (PayMethodsResponse.PayMethodItem.SUPPORTED_PAY_METHOD.contains(item.key) && item.enabled) {
                supportItems.add(item);
            }
        }// 过滤掉不支持或未启用的支付方式
        if (supportItems.size() == 0) {
            hideAllPanels();
            emptyMethodsView.setVisibility(View.VISIBLE);
            return;
        }

        // Rows come from the layout, not from the response. Every row is hidden first, and
        // supported items beyond the row count are dropped.
        int controlCnt = payMethodsContainer.getChildCount();
        for (int i = 0; i < controlCnt; i++) {
            payMethodsContainer.getChildAt(i).setVisibility(View.INVISIBLE);
        }

        int showCnt = 0;
        for (PayMethodsResponse.PayMethodItem item : supportItems) {
            if (showCnt >= controlCnt) {
                break;
            }
            PayMethodView payMethodView = (PayMethodView) payMethodsContainer.getChildAt(showCnt);
            payMethodView.setVisibility(View.VISIBLE);
            ImageView payMethodsIcon = payMethodView.findViewById(ResourceIdHelper.getId("id", "mumu_sdk_pay_methods_icon"));
            TextView payMethodsName = payMethodView.findViewById(ResourceIdHelper.getId("id", "mumu_sdk_pay_methods_name"));
            payMethodView.setLabel(item.label);
            // Items that pass the supported filter but match none of the four keys below take the
            // continue branch before showCnt++, so they use up no row.
            if ("payment_alipay_app".equals(item.key)) {
                payMethodView.setPayMethodKey(item.key);
                payMethodsIcon.setImageResource(ResourceIdHelper.getId("drawable", "mumu_sdk_icon_pay_alipay_new"));
                payMethodsName.setText(item.name);
                payMethodView.setOnClickListener(new PayMethodClickListener(PayChannel.ALIAPPPAY, item.key));
            } else if ("payment_alipay_qrcode".equals(item.key)) {
                payMethodView.setPayMethodKey(item.key);
                payMethodsIcon.setImageResource(ResourceIdHelper.getId("drawable", "mumu_sdk_icon_pay_alipay_new"));
                payMethodsName.setText(item.name);
                payMethodView.setOnClickListener(new PayMethodClickListener(PayChannel.ALISUPERQRPAY, item.key));
            } else if ("payment_weixin_qrcode".equals(item.key)) {
                payMethodView.setPayMethodKey(item.key);
                payMethodsIcon.setImageResource(ResourceIdHelper.getId("drawable", "mumu_sdk_icon_pay_weixin_new"));
                payMethodsName.setText(item.name);
                payMethodView.setOnClickListener(new PayMethodClickListener(PayChannel.WEIXINQRPAY, item.key));
            } else if ("payment_weixin_h5".equals(item.key)) {
                payMethodView.setPayMethodKey(item.key);
                payMethodsIcon.setImageResource(ResourceIdHelper.getId("drawable", "mumu_sdk_icon_pay_weixin_new"));
                payMethodsName.setText(item.name);
                payMethodView.setOnClickListener(new PayMethodClickListener(PayChannel.WEIXINH5PAY, item.key));
            } else {
                continue;
            }
            payMethodView.setVisibility(View.VISIBLE);

            showCnt ++;
        }
        // Leftover rows collapse to GONE only when something was shown. For example, with 3 rows
        // and 2 shown, row index 2 becomes GONE. With nothing shown, they stay INVISIBLE behind
        // the empty view.
        if (showCnt < controlCnt && showCnt > 0) {
            for (int i = showCnt; i < controlCnt; i++) {
                PayMethodView payMethodView = (PayMethodView) payMethodsContainer.getChildAt(i);
                payMethodView.setVisibility(View.GONE);
            }
        }

        // A key already stored in PayData overrides the server's default, so reloading keeps the
        // user's earlier choice.
        String defaultKey = response.defaultChoice;
        PayData payData = getPayData();
        if (payData != null && !TextUtils.isEmpty(payData.getPayMethodKey())) {
            defaultKey = payData.getPayMethodKey();
        }
        // 更新支付方式的选中态
        selectPayMethod(defaultKey);

        // All panels are reset and then exactly one is revealed, so the loading view from
        // loadPayMethods is hidden here.
        hideAllPanels();
        if (showCnt == 0) {
            emptyMethodsView.setVisibility(View.VISIBLE);
        } else {
            goodsInfoContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 支付
     */
    private void doPay(final PayChannel channel) {
        PayData payData = getPayData();

        ActivityApi activityApi = getBaseActivityApi();

        if (payType == 2) {
            PayReporter.reportCoinCharge(mAc, payData);
        }

        if (payData != null) {
            // Reports even when activityApi is null, so the event is sent before any routing
            // check.
            PayReporter.reportPay(payData, channel, payType, payData.getPayExtra(), payData.hasCoupon(), getCoinStateText());
        }

        if (activityApi != null && payData != null && payData.getPayMode() == 1) {
            // Coin payment is allowed when the balance covers all (1) or part (2) of the price.
            // State 3 or 0 ends the flow as cancelled.
            if (coinState == 1 || coinState == 2) {
                // 跳转到SDK币支付页面
                activityApi.switchFragment(CoinPayFragment.newInstance(loginInfo, payType), true, mAc);
            } else {
                Logger.error("GoodsInfoFragment", "doPay: sdk coin mode state error");
                activityApi.finishPay(PayResultCode.CANCELED, mAc);
            }
        } else {
            switch (channel) {
                case ALIAPPPAY:
                case WEIXINH5PAY:
                    // matrixSDK支付回调
                    startPayActivity(this, 1, channel, "pay_result_code", "pay_result_msg",
                            "pay_result_channel");
                    break;
                case ALISUPERQRPAY:
                case WEIXINQRPAY:
                    if (activityApi != null) {
                        activityApi.showFragment(PayQrFragment.newInstance(loginInfo, Const.toLocalChannel(channel), payType, payAmount), mAc);
                    }
                    break;
                default:
                    // Do nothing
            }
        }
    }

    /**
     * 判断是否需要引导用户设定支付密码
     * 只有SDK币支付时需要判断
     */
    private boolean needSetPayPassword(int payMode) {
        // Returns true only for mode 1 when the account's security info is known and has no pay
        // password. Unknown info returns false.
        if (payMode == 1) {
            UserSecurityInfo info = AccountManager.getInstance().getSecurityInfo(AccountManager.getInstance().getCurrentUserId());
            if (info != null && !info.isSetPayPsw()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Turns an integer amount into a short decimal string. For example 1999 gives "19.99", 1990
     * gives "19.9", 2000 gives "20" and -150 gives "-1.5". The decimal separator follows the
     * default locale.
     */
    private String formatPrice(int priceInCents) {
        DecimalFormat format = new DecimalFormat("0.##");
        format.setMinimumFractionDigits(0);
        format.setMaximumFractionDigits(2);
        BigDecimal decimal = new BigDecimal(priceInCents);
        // Dividing an integer by 100 at scale 2 is exact, so HALF_UP only fixes the scale and
        // never changes the value.
        BigDecimal dst = decimal.divide(new BigDecimal(100), 2, RoundingMode.HALF_UP);
        return format.format(dst);
    }

    /**
     * 重置所有支付方式的选中状态为非选中态
     */
    private void resetPayMethodViews() {
        // Clears every PayMethodView child, including hidden ones, so a stale check mark never
        // reappears when a row becomes visible again.
        int count = payMethodsContainer.getChildCount();
        if (count <= 0) {
            return;
        }
        for (int i = 0; i < count; i++) {
            View view = payMethodsContainer.getChildAt(i);
            if (view instanceof PayMethodView) {
                ((PayMethodView) view).unselect();
            }
        }
    }

    /**
     * 混合支付回来后恢复状态
     */
    private void restorePayState() {
        // Does work only when getMixPayParam is non-null, the same case in which loadPayMethods
        // returns early. On the way back from mixed payment, the list is not reloaded and the
        // stored channel is launched again.
        PayData payData = getPayData();
        PayData.PayParam payParam = getMixPayParam();
        if (payData != null && payParam != null) {
            // Mixed-pay fields are reset before the saved parameters are applied, so values from
            // the earlier attempt do not carry over.
            payData.resetMixPay();
            payData.applyMixPayParam();
            launchPayChannel(selectedChannel);
        }
    }

    /**
     * Label sent with the pay report. State 0 maps to an empty string.
     */
    private String getCoinStateText() {
        String coinStateText = "";
        if (coinState == 1) {
            coinStateText = getString(ResourceIdHelper.getId("string", "mumu_sdk_coin_enough"));
        } else if (coinState == 2) {
            coinStateText = getString(ResourceIdHelper.getId("string", "mumu_sdk_coin_no_enough"));
        } else if (coinState == 3) {
            coinStateText = getString(ResourceIdHelper.getId("string", "mumu_sdk_coin_no_coin"));
        }

        return coinStateText;
    }

    /**
     * payType 2 verifies as type 2; every other pay type verifies as type 1.
     */
    private int getVerifyType() {
        return payType == 2 ? 2 : 1;
    }

    /**
     * Needs both a positive balance and the coin method in the server list. For example, a balance
     * of 0 returns false even if the method is offered.
     */
    private boolean canUseSdkCoin() {
        return coinBalance > 0 && hasSdkCoinMethod;
    }

    /**
     * INVISIBLE rather than GONE keeps each panel's layout space, so switching between loading,
     * retry, empty and content does not resize the dialog.
     */
    private void hideAllPanels() {
        goodsInfoContainer.setVisibility(View.INVISIBLE);
        emptyMethodsView.setVisibility(View.INVISIBLE);
        retryView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
    }

    /**
     * 设置勾选完支付方式后确认按钮的状态
     */
    private void setupConfirmButton() {
        // Called from renderPayMethods, which can run after the view is gone. Without a root view
        // there is no button to bind.
        if (rootView == null) {
            return;
        }
        MuMuLoadingButton button = rootView.findViewById(ResourceIdHelper.getId("id", "mumu_sdk_input_button"));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedChannel == null || mAc == null) {
                    return;
                }

                PayData payData = getPayData();
                // The confirm tap is reported even when it then leads to the password guide
                // instead of paying.
                PayReporter.reportConfirm(payData, retentionPending);

                ActivityApi activityApi = getBaseActivityApi();
                // Without a pay password, the coin path opens the guide page instead of paying,
                // and the user has to confirm again afterwards.
                if (activityApi != null && payData != null && needSetPayPassword(payData.getPayMode())) {
                    activityApi.switchFragmentWithTag(PayPswGuideFragment.newInstance(), true, "PayPswSetGuideFragment", mAc);
                } else {
                    // 支付前先进行校验
                    loadingView.startLoading();
                    // The spinner covers the page while verification runs, and the callback below
                    // hides it.
                    loadingView.setVisibility(View.VISIBLE);
                    PayData.PayParam payParam = getPayParam();
                    if (payParam == null) {
                        return;
                    }
                    // selectedChannel is read when the callback runs, not at the time of the
                    // click.
                    PayVerifier.INSTANCE.verify(payParam.price, getVerifyType(), new PayVerifier.VerifyCallback() {

                        @Override
                        public void onResult(boolean result, String token) {
                            loadingView.setVisibility(View.INVISIBLE);
                            loadingView.stopLoading();
                            if (result) {
                                doPay(selectedChannel);
                            } else {
                                // On a failed check, the value passed as token goes to showError.
                                PayVerifier.INSTANCE.showError(mAc, token, false);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Everything is inside a catch-all, so a bad argument or missing PayData only prints a trace,
     * and the page goes on with default values such as payAmount 0.
     */
    private void initFromArguments() {
        try {
            Bundle args = getArguments();
            if (args != null) {
                // 获取登录信息
                Object obj = args.getSerializable("extra_login_info");
                loginInfo = obj instanceof LoginInfo ? (LoginInfo) obj : AccountManager.getInstance().getLoginInfo();
                // A missing pay type falls back to 1.
                payType = args.getInt("PAY_TYPE", 1);
            }

            ActivityApi activityApi = getBaseActivityApi();
            if (activityApi != null) {
                PayData payData = getPayData();
                if (payData != null) {
                    // Copied once here; requestCancel and the reports read this copy, not PayData.
                    retentionPending = payData.isRetentionPending();

                    PayData.PayParam payParam = payData.getPayParam();
                    if (payParam != null) {
                        itemName = payParam.goodsName;
                        // priceText is shown as given, while payAmount feeds every calculation
                        // (coin state, coin deduction, QR and retention pages).
                        priceText = payParam.price;
                        payAmount = payParam.payAmount;

                        final String sdkOrderId = payParam.sdkOrderId;
                        // The order report is sent only when an SDK order id exists.
                        if (sdkOrderId != null && !sdkOrderId.isEmpty()) {
                            PayReporter.reportOrderInfo(mAc, sdkOrderId, itemName);
                        }
                    }
                }

                // 进度更新为支付中
                activityApi.setPayProgress(PayProgressState.PAYING);
                // The activity is told the pay type even when PayData is missing.
                activityApi.setPayType(payType);
            }

            // 获取登录信息
            if (loginInfo == null) {
                // Covers the case where no argument bundle was set at all.
                loginInfo = AccountManager.getInstance().getLoginInfo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the mode after order info arrives. With payType 1, mode 0 is kept or set whenever a
     * coupon exists or mode 0 is already active; otherwise mode 1 if coins can be used. Every
     * other case, including payType 2, gets mode 2. For example: payType 1, no coupon, mode 2,
     * balance 500 with the coin method present gives mode 1.
     */
    private void autoSelectPayMode() {

        PayData payData = getPayData();

        if (mAc != null && payData != null) {

            if (payType == 1 && (payData.hasCoupon() || payData.getPayMode() == 0)) {
                payData.setPayMode(0);
            } else if (payType == 1 && canUseSdkCoin()) {
                payData.setPayMode(1);
            } else {
                payData.setPayMode(2);
            }
            refreshUi();
        }
    }

    /**
     * 取消支付
     */
    private void requestCancel() {
        // Falls back to getActivity() when mAc is null, because the retention callback needs an
        // activity.
        Activity activity = mAc == null ? getActivity() : mAc;

        // Retention is asked for only once. While retentionPending is set, cancelling ends the
        // payment at once.
        if (activity != null && !retentionPending) {
            PayData payData = getPayData();
            PayReporter.reportCancel(payData);
            PayOrderRequester.requestRetention(payData, payType, new ApiCallback<PayRetentionInfo>(activity) {

                @Override
                public void onSuccess(PayRetentionInfo response) {
                    handleRetention(response);
                }

                @Override
                public void onError(int code, String message) {
                    notifyCanceled();
                }
            });
        } else {
            notifyCanceled();
        }
    }

    /**
     * Sends the cancel event, then finishes as CANCELED. Any exception, including one from a null
     * ActivityApi, is caught and printed.
     */
    private void notifyCanceled() {
        try {
            PayEventTracker.track("payment_cancel");

            ActivityApi activityApi = getBaseActivityApi();

            activityApi.finishPay(PayResultCode.CANCELED, mAc);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 支付模式：0 优惠券，1 SDK币，2 不使用，-1 异常
    private void refreshUi() {

        // Redraws everything from PayData and the coin fields: radio states, which mode rows are
        // visible, coupon text, coin text and the final price.
        PayData payData = getPayData();
        if (payData == null) {
            return;
        }

        ActivityApi activityApi = getBaseActivityApi();

        // A mode of -1 ends the flow at once, but only when an ActivityApi is present to finish
        // it.
        if (activityApi != null && payData.getPayMode() == -1) {
            Logger.error("GoodsInfoFragment", "refreshCurrentPageUI: state is error");
            activityApi.finishPay(PayResultCode.CANCELED, mAc);
            return;
        }

        // All three radios are reset before one is marked, so at most one shows as selected. Any
        // mode other than 0, 1 or 2 leaves all unmarked.
        couponRadio.setImageResource(ResourceIdHelper.getId("drawable", "mumu_sdk_icon_pay_no_selected"));
        sdkCoinRadio.setImageResource(ResourceIdHelper.getId("drawable", "mumu_sdk_icon_pay_no_selected"));
        nothingRadio.setImageResource(ResourceIdHelper.getId("drawable", "mumu_sdk_icon_pay_no_selected"));
        if (payData.getPayMode() == 0) {
            couponRadio.setImageResource(ResourceIdHelper.getId("drawable", "mumu_sdk_icon_pay_selected_bg"));
        } else if (payData.getPayMode() == 1) {
            sdkCoinRadio.setImageResource(ResourceIdHelper.getId("drawable", "mumu_sdk_icon_pay_selected_bg"));
        } else if (payData.getPayMode() == 2) {
            nothingRadio.setImageResource(ResourceIdHelper.getId("drawable", "mumu_sdk_icon_pay_selected_bg"));
        }

        // With payType 1, each option row appears only when it can apply. The "use nothing" row
        // appears only when at least one real option exists to choose against.
        if (payType == 1) {
            if (payData.hasCoupon() || payData.hasUsableCoupon()) {
                couponContainer.setVisibility(View.VISIBLE);
            } else {
                couponContainer.setVisibility(View.GONE);
            }

            if (canUseSdkCoin()) {
                coinContainer.setVisibility(View.VISIBLE);
            } else {
                coinContainer.setVisibility(View.GONE);
            }

            if (payData.hasCoupon() || payData.hasUsableCoupon() || canUseSdkCoin()) {
                nothingContainer.setVisibility(View.VISIBLE);
            } else {
                nothingContainer.setVisibility(View.GONE);
            }
        } else {
            payModeContainer.setVisibility(View.GONE);
            PayData.PayParam payParam = getPayParam();
            // payType 2 shows the charge discount text only when both the condition and the value
            // are positive.
            if (payType == 2 && payParam != null && payParam.discountCondition > 0 && payParam.discountValue > 0) {
                chargeSdkCoinDes.setVisibility(View.VISIBLE);
                chargeSdkCoinDes.setText(getString(ResourceIdHelper.getId("string", "mumu_sdk_coin_charge_content_discounts"),
                        payParam.discountCondition, payParam.discountValue));
                chargeSdkCoinDes.setTextColor(couponText.getResources().getColor(ResourceIdHelper.getId("color", "mumu_sdk_global_tips")));
            }
        }

        // Sets the default prompt when no coupon is applied. The mode branches below change it
        // only when a coupon exists.
        if (!payData.hasCoupon()) {
            couponNotifyText.setVisibility(View.VISIBLE);
            couponNotifyText.setText(ResourceIdHelper.getId("string", "mumu_sdk_user_center_coupon_please_select"));
            couponArrow.setTextColor(getResources().getColor(ResourceIdHelper.getId("color", "mumu_sdk_option_gray")));
            updateCouponTextStyle(false, true, true);
        }
        // In mode 0, an applied coupon shows its deduction in red. In other modes, the same
        // deduction is shown greyed out, to show it is not in use.
        if (payData.getPayMode() == 0) {
            if (payData.hasCoupon()) {
                couponNotifyText.setText(String.format(getString(ResourceIdHelper.getId("string", "mumu_sdk_new_coupon_deduct_value_int")), formatPrice(payData.getOrderInfo().getDeductPrice())));
                couponNotifyText.setVisibility(View.VISIBLE);
                couponArrow.setVisibility(View.VISIBLE);
                couponArrow.setTextColor(getResources().getColor(ResourceIdHelper.getId("color", "mumu_sdk_option_gray")));
                updateCouponTextStyle(true, false, true);
            }
        } else {
            if (payData.hasCoupon()) {
                couponNotifyText.setText(String.format(getString(ResourceIdHelper.getId("string", "mumu_sdk_coupon_deduct_value_des")), formatPrice(payData.getOrderInfo().getDeductPrice())));
                couponNotifyText.setVisibility(View.VISIBLE);
                couponArrow.setVisibility(View.VISIBLE);
                couponArrow.setTextColor(getResources().getColor(ResourceIdHelper.getId("color", "mumu_sdk_global_dis_enable")));
                updateCouponTextStyle(false, true, true);
            }
        }

        if (canUseSdkCoin()) {
            // The balance line is filled whenever coins are usable, whatever the current mode.
            totalSdkCoinDes.setText(String.format(getString(ResourceIdHelper.getId("string", "mumu_sdk_new_coin_balance_value")), coinBalance));
            if (payData.getPayMode() == 1) {
                totalSdkCoinDeduct.setTextColor(getContext().getResources().getColor(ResourceIdHelper.getId("color", "mumu_sdk_global_red")));
                // Balance covers the price: the deduction is the full priceText. Partial: the
                // whole balance is deducted. For example, a balance of 500 shows "5". State 3
                // cannot occur here because canUseSdkCoin needs a positive balance.
                if (coinState == 1) {
                    totalSdkCoinDeduct.setText(String.format(getString(ResourceIdHelper.getId("string", "mumu_sdk_new_coupon_deduct_value")), priceText));
                } else if (coinState == 2) {
                    totalSdkCoinDeduct.setText(String.format(getString(ResourceIdHelper.getId("string", "mumu_sdk_new_coupon_deduct_value")), formatPrice(coinBalance)));
                }
            } else {
                totalSdkCoinDeduct.setTextColor(getContext().getResources().getColor(ResourceIdHelper.getId("color", "mumu_sdk_global_dis_enable")));
                if (coinState == 1) {
                    totalSdkCoinDeduct.setText(String.format(getString(ResourceIdHelper.getId("string", "mumu_sdk_new_coin_deduct_value")), priceText));
                } else if (coinState == 2) {
                    totalSdkCoinDeduct.setText(String.format(getString(ResourceIdHelper.getId("string", "mumu_sdk_new_coin_deduct_value")), formatPrice(coinBalance)));
                }
            }
        }

        if (payData.getPayMode() == 0) {
            if (payData.hasCoupon()) {
                OrderDetailResponse.OrderInfo orderInfo = payData.getOrderInfo();
                if (orderInfo != null) {
                    // The amount due is floored at 1, so a coupon that covers everything still
                    // shows 0.01. For example, getShouldPay() of 0 becomes 1 and then 0.01.
                    int price = orderInfo.getShouldPay() > 0 ? orderInfo.getShouldPay() : 1;

                    BigDecimal decimal = new BigDecimal(price);
                    BigDecimal dst = decimal.divide(new BigDecimal(100), 2, RoundingMode.HALF_UP);
                    // Converted to float for the format string. The value has already been rounded
                    // to two decimal places by the division above.
                    float value = dst.floatValue();

                    totalPriceText.setText(getString(ResourceIdHelper.getId("string", "mumu_sdk_pay_price_format_new"), value));
                    realPayText.setText(getString(ResourceIdHelper.getId("string", "mumu_sdk_pay_price_format_new"), value));
                }
            } else {
                totalPriceText.setText(String.format(getString(ResourceIdHelper.getId("string", "mumu_sdk_pay_price_final")), priceText));
                realPayText.setText(String.format(getString(ResourceIdHelper.getId("string", "mumu_sdk_pay_price_final")), priceText));
            }
        }
        else {
            if (payData.getPayMode() == 1) {
                if (coinState == 1) {
                    // Balance covers everything, so nothing is left to pay.
                    totalPriceText.setText(String.format(getString(ResourceIdHelper.getId("string", "mumu_sdk_pay_price_final")), "0"));
                    realPayText.setText(String.format(getString(ResourceIdHelper.getId("string", "mumu_sdk_pay_price_final")), "0"));
                } else if (coinState == 2) {
                    // The amount left after coins, for example payAmount 600 and balance 500 gives
                    // formatPrice(100), which is "1".
                    totalPriceText.setText(String.format(getString(ResourceIdHelper.getId("string", "mumu_sdk_pay_price_final")), formatPrice(payAmount - coinBalance)));
                    realPayText.setText(String.format(getString(ResourceIdHelper.getId("string", "mumu_sdk_pay_price_final")), formatPrice(payAmount - coinBalance)));
                } else {
                    // State 3 or 0 in coin mode shows the full price.
                    totalPriceText.setText(String.format(getString(ResourceIdHelper.getId("string", "mumu_sdk_pay_price_final")), priceText));
                    realPayText.setText(String.format(getString(ResourceIdHelper.getId("string", "mumu_sdk_pay_price_final")), priceText));
                }
            } else if (payData.getPayMode() == 2) {
                totalPriceText.setText(String.format(getString(ResourceIdHelper.getId("string", "mumu_sdk_pay_price_final")), priceText));
                realPayText.setText(String.format(getString(ResourceIdHelper.getId("string", "mumu_sdk_pay_price_final")), priceText));
            } else {
                // Any unknown mode other than -1 ends the flow as FAILED.
                if (activityApi != null) {
                    activityApi.finishPay(PayResultCode.FAILED, mAc);
                }
            }
        }
    }

    /**
     * 获取支持的支付方式列表
     */
    private void loadPayMethods() {
        // On return from mixed payment, restorePayState relaunches the channel instead, so the
        // methods are not fetched again.
        if (getMixPayParam() != null) {
            Logger.info("GoodsInfoFragment", "requestPayMethods: do nothing for mix pay");
            return;
        }

        // Only the loading view shows while the request is in flight.
        hideAllPanels();
        loadingView.setVisibility(View.VISIBLE);

        Activity activity = getActivity();

        PayApiClient.getInstance().requestPayMethods(payType, new ApiCallback<PayMethodsResponse>(activity) {

            @Override
            public void onSuccess(PayMethodsResponse response) {
                // The fragment may have been detached while waiting. Rendering would then touch
                // views that are no longer in use.
                if (!PayFragment.this.isAdded()) {
                    return;
                }

                renderPayMethods(response);
                // Order info is requested only after rendering, so coinBalance and
                // hasSdkCoinMethod are set before autoSelectPayMode checks canUseSdkCoin.
                couponController.requestOrderInfo();
            }

            @Override
            public void onError(int code, String message) {
                if (!PayFragment.this.isAdded()) {
                    return;
                }
                hideAllPanels();
                // The retry view's click handler calls loadPayMethods again.
                retryView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void openConsumeNotice() {
        // The notice URL comes from the API client and is logged before it is opened.
        final String url = PayApiClient.getInstance().getConsumeNoticeUrl();
        Logger.log(url);
        ConsumeNoticeLauncher.open(getActivity(), url);
    }

    private void updateCoinState() {
        // A zero balance gives 3, a balance below payAmount gives 2, anything else gives 1. For
        // example, payAmount 600 with balance 0, 500 and 600 gives 3, 2 and 1.
        coinState = coinBalance == 0 ? 3 : coinBalance < payAmount ? 2 : 1;

        PayData payData = getPayData();
        if (payData != null) {
            payData.setCoinState(coinState);
        }
    }

    /**
     * start payment page
     */
    public void startPayActivity(Fragment fragment, int payRequest, PayChannel channel, String resultCodeKey, String resultMsgKey, String resultChannelKey) {

        final PayData payData = getPayData();

        if (payData == null || !payData.isValid()) {
            throw new IllegalArgumentException("pay param is invalid");
        }

        PayData.PayParam payParam = payData.getPayParam();
        OrderDetailResponse.OrderInfo orderInfo = payData.getOrderInfo();
        // With payType 2, no coupon is sent, so couponId stays null and deductPrice is 0.
        if (payType == 2) {
            orderInfo = null;
        }

        PayDummyActivity.PayLaunchParams params = new PayDummyActivity.PayLaunchParams();
        params.channel = channel;
        params.productId = payParam.productId;
        params.productDesc = payParam.productDesc;
        params.productExtra = payParam.productExtra;
        params.orderExtra = payParam.orderExtra;

        params.orderId = payParam.orderId;
        params.price = payParam.price;
        params.sdkOrderId = payParam.sdkOrderId;
        params.goodsName = payParam.goodsName;

        params.resultCodeKey = resultCodeKey;
        params.resultMsgKey = resultMsgKey;
        params.resultChannelKey = resultChannelKey;
        params.couponId = orderInfo == null ? null : orderInfo.getCouponId();
        params.deductPrice = orderInfo == null ? 0 : orderInfo.getDeductPrice();

        params.payType = payType;
        // The current pay mode travels with the launch, so the coupon fields and the mode go
        // together.
        params.payMode = payData.getPayMode();

        // payRequest comes back as the requestCode in this fragment's onActivityResult.
        PayDummyActivity.start(fragment, payRequest, params);
    }

    /**
     * 支付结果回调
     *
     * @param channel 支付通道
     * @param code 结果码
     * @param msg 结果描述
     */
    public void onPayResult(PayChannel channel, int code, String msg) {
        Logger.log(String.format(Locale.getDefault(), "matrixSDK callback pay : [code : %d], [msg: %s]", code, msg));

        Const.PayChannel channelForUC = Const.toLocalChannel(channel);

        PayReporter.reportPayResult(mAc, code, msg, retentionPending);

        final PayData.PayParam payParam = getPayParam();
        // 支付未成功时上报订单
        if (code != 1 && payParam != null && !TextUtils.isEmpty(payParam.orderId)) {
            PayApiClient.getInstance().reportOrder(payParam.orderId, new ApiCallback<ReportResponse>(mAc) {
                @Override
                public void onSuccess(ReportResponse response) {

                }

                @Override
                public void onError(int code, String message) {

                }
            });
        }

        ActivityApi activityApi = getBaseActivityApi();
        // Without an ActivityApi, nothing more can be shown, but the result has already been
        // logged and reported.
        if (activityApi == null) {
            return;
        }

        switch (code) {
            case 1:
                activityApi.setPayProgress(PayProgressState.SUCCESS);
                // 支付成功
                if (payType == 2) {
                    UserSecurityInfo info = AccountManager.getInstance().getSecurityInfo(AccountManager.getInstance().getCurrentUserId());
                    Fragment fragment = null;
                    if (info != null && info.isSetPayPsw()) {
                        fragment = PayPswVerifyFragment.newInstance();
                    } else {
                        fragment = PayPswSetupFragment.newInstance();
                    }
                    activityApi.switchFragment(fragment, true, mAc);
                } else {
                    activityApi.showFragment(PayResultFragment.newInstance(channelForUC, PayResultCode.SUCCESS, msg), mAc);
                }

                HashMap<String,Object> eventMaps = new HashMap<>();
                if (payParam != null && !TextUtils.isEmpty(payParam.orderId)) {
                    eventMaps.put("payment_order_id", payParam.orderId);
                }
                // Only the app and H5 channels send a channel event. QR channels send none here.
                if (PayChannel.ALIAPPPAY.equals(channel)) {
                    PayEventTracker.trackWithParams("payment_alipay_app", eventMaps);
                } else if (PayChannel.WEIXINAPPPAY.equals(channel) || PayChannel.WEIXINH5PAY.equals(channel)) {
                    PayEventTracker.trackWithParams("payment_weixin_h5", eventMaps);
                }

                // payType 2 also sends its own success event, carrying the same order id map.
                if (payType == 2) {
                    PayEventTracker.trackWithParams("buy_coin_success", eventMaps);
                }
                break;
            case 2:
                // 未支付
                activityApi.finishPay(PayResultCode.PAYING, mAc);
                break;
            case 3:
                // 用户主动取消支付
                activityApi.finishPay(PayResultCode.CANCELED, mAc);
                break;
            case 0:
                // 支付失败
                activityApi.showFragment(PayResultFragment.newInstance(channelForUC, PayResultCode.FAILED, msg), mAc);
                activityApi.setPayProgress(PayProgressState.FAILED);
                break;
            default:
                Logger.warn("pay code not supported");
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled. Any other result code leaves the page unchanged. A missing
        // code defaults to -1, which onPayResult logs as unsupported.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            int code = data.getIntExtra("pay_result_code", -1);
            String msg = data.getStringExtra("pay_result_msg");
            // The channel extra must be a PayChannel, as set under the result channel key in
            // startPayActivity.
            PayChannel channel = (PayChannel) data.getSerializableExtra("pay_result_channel");
            onPayResult(channel, code, msg);
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            // From coupon list
            couponController.onCouponSelected(data);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back asks for confirmation first. Only the positive button calls requestCancel; the
        // negative button has no listener.
        new ConfirmDialogBuilder(getActivity())
                .setMessage(getActivity().getString(ResourceIdHelper.getId("string", "mumu_sdk_pay_stop_confirm")))
                .setPositiveButton(ResourceIdHelper.getId("string", "mumu_sdk_pay_stop_confirm_ok"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestCancel();
                            }
                        }
                )
                .setNegativeButton(ResourceIdHelper.getId("string", "mumu_sdk_pay_stop_confirm_cancel"), null)
                .show();

        // Returning true tells the host the back press was handled, so the fragment is not popped
        // here.
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceIdHelper.getId("layout", "mumu_sdk_fragment_goods_info_new_sdk_coin"),
                container, false);

        ActivityApi activityApi = getBaseActivityApi();
        if (activityApi != null) {
            // The host window is resized for this layout before any content is filled in.
            activityApi.setWindowSize(getResources().getDimensionPixelOffset(ResourceIdHelper.getId("dimen", "mumu_sdk_uc_dialog_width")),
                    getResources().getDimensionPixelOffset(ResourceIdHelper.getId("dimen", "mumu_sdk_goods_info_frame_width_new_new")),
                    mAc);
        }

        // Must come before the views below are filled, because they show itemName, priceText and
        // loginInfo set here.
        initFromArguments();

        // 初始化标题栏
        NewTitleBarView titleBarView = rootView.findViewById(ResourceIdHelper.getId("id", "mumu_sdk_title_bar_view"));
        // The title bar's back button cancels directly, without the confirmation dialog the
        // hardware back uses.
        titleBarView.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCancel();
            }
        });

        // 显示用户信息
        TextView tv = rootView.findViewById(ResourceIdHelper.getId("id", "mumu_sdk_pay_nickname"));
        if (tv != null && loginInfo != null) {
            int uid = loginInfo.getUid();
            tv.setText(getString(ResourceIdHelper.getId("string", "mumu_sdk_user_center_id_goods_info_page"), uid));
        }
        tv = rootView.findViewById(ResourceIdHelper.getId("id", "mumu_sdk_pay_id"));
        if (tv != null) {
            String loginName = null;
            // The username is shown only for accounts with a bound mobile. Otherwise the view is
            // hidden.
            if (loginInfo != null && loginInfo.isBindMobile()) {
                loginName = loginInfo.getUsername();
            }

            if (loginName == null || loginName.isEmpty()) {
                tv.setVisibility(View.GONE);
            } else {
                tv.setVisibility(View.VISIBLE);
                tv.setText(loginName);
            }
        }

        // 商品名称
        tv = rootView.findViewById(ResourceIdHelper.getId("id", "mumu_sdk_pay_item_name"));
        tv.setText(itemName);

        // 原价
        tv = rootView.findViewById(ResourceIdHelper.getId("id", "mumu_sdk_pay_price"));
        tv.setText(getString(ResourceIdHelper.getId("string", "mumu_sdk_pay_price_origin"), priceText));

        goodsInfoContainer = rootView.findViewById(ResourceIdHelper.getId("id", "mumu_sdk_goods_info_container"));
        loadingView = rootView.findViewById(ResourceIdHelper.getId("id", "mumu_sdk_loading"));
        retryView = rootView.findViewById(ResourceIdHelper.getId("id", "mumu_sdk_retry_view"));
        emptyMethodsView = rootView.findViewById(ResourceIdHelper.getId("id", "mumu_sdk_empty_pay_methods_view"));
        payMethodsContainer = rootView.findViewById(ResourceIdHelper.getId("id", "mumu_sdk_pay_methods_container"));
        couponText = rootView.findViewById(ResourceIdHelper.getId("id", "mumu_sdk_pay_coupon"));
        couponContainer = rootView.findViewById(ResourceIdHelper.getId("id", "mumu_sdk_coupon_container"));
        couponArrow = rootView.findViewById(ResourceIdHelper.getId("id", "mumu_sdk_pay_coupon_arrow"));
        couponNotifyText = rootView.findViewById(ResourceIdHelper.getId("id", "mumu_sdk_pay_coupon_notify"));
        realPayText = rootView.findViewById(ResourceIdHelper.getId("id", "mumu_sdk_pay_real_pay"));
        totalPriceText = rootView.findViewById(ResourceIdHelper.getId("id", "mumu_sdk_total_price"));

        couponRadio = rootView.findViewById(ResourceIdHelper.getId("id", "mumu_sdk_pay_mode_coupon_radio"));
        sdkCoinRadio = rootView.findViewById(ResourceIdHelper.getId("id", "mumu_sdk_pay_mode_sdk_coin_radio"));
        nothingRadio = rootView.findViewById(ResourceIdHelper.getId("id", "mumu_sdk_pay_mode_nothing_radio"));
        coinContainer = rootView.findViewById(ResourceIdHelper.getId("id", "mumu_sdk_coin_container"));
        nothingContainer = rootView.findViewById(ResourceIdHelper.getId("id", "mumu_sdk_nothing_container"));
        totalSdkCoinDes = rootView.findViewById(ResourceIdHelper.getId("id", "mumu_sdk_total_sdk_coin_des"));
        totalSdkCoinDeduct = rootView.findViewById(ResourceIdHelper.getId("id", "mumu_sdk_total_sdk_coin_deduct"));
        chargeSdkCoinDes = rootView.findViewById(ResourceIdHelper.getId("id", "mumu_sdk_charge_sdk_coin_des"));
        payModeContainer = rootView.findViewById(ResourceIdHelper.getId("id", "mumu_sdk_pay_mode_container"));

        // Opening the coupon list is ignored for the coin channel and for payType 2, since neither
        // uses a coupon.
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (selectedChannel == PayChannel.SDKCOINPAY || payType == 2) {
                    return;
                }
                PayEventTracker.track("payment_coupon");
                couponController.openCouponList();
            }
        };

        couponNotifyText.setOnClickListener(listener);
        couponArrow.setOnClickListener(listener);
        // Resource ids are resolved at click time and compared with the clicked view's id. The
        // radio and the coupon label both choose mode 0.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int res = v.getId();
                if (res == ResourceIdHelper.getId("id", "mumu_sdk_pay_mode_coupon_radio") || res == ResourceIdHelper.getId("id", "mumu_sdk_pay_coupon")) {
                    setPayMode(0);
                } else if (res == ResourceIdHelper.getId("id", "mumu_sdk_coin_container")) {
                    setPayMode(1);
                } else if (res == ResourceIdHelper.getId("id", "mumu_sdk_nothing_container")) {
                    setPayMode(2);
                }
            }
        };
        coinContainer.setOnClickListener(clickListener);
        nothingContainer.setOnClickListener(clickListener);
        couponRadio.setOnClickListener(clickListener);
        couponText.setOnClickListener(clickListener);

        retryView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadPayMethods();
            }
        });

        tv = rootView.findViewById(ResourceIdHelper.getId("id", "mumu_sdk_consume_notice"));
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openConsumeNotice();
            }
        });

        // 加载支付方式
        loadPayMethods();
        restorePayState();

        return rootView;
    }
}
