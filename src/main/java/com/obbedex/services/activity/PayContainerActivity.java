package com.obbedex.services.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obbedex.services.core.FragmentBackHandler;
import com.obbedex.services.external.hex.AccountManager;
import com.obbedex.services.external.hex.LoginInfo;
import com.obbedex.services.external.hex.PayData;
import com.obbedex.services.external.hex.PayFragment;
import com.obbedex.services.external.hex.PayProgressState;
import com.obbedex.services.external.hex.PayResultCode;

/** The payment SDK's window: holds the checkout's PayData and shows its pages one at a time. */
public class PayContainerActivity extends FragmentActivity implements ActivityApi {

    public interface PayResultListener {
        void onPayFinished(int payType, PayResultCode code);
    }

    private static PayResultListener listener;

    private PayData payData;
    private PayProgressState payProgress = PayProgressState.PAYING;
    private int payType = 1;

    /** Opens the checkout for the order; the listener hears how it ended. */
    public static void start(Activity from, PayData.PayParam payParam, LoginInfo loginInfo, int payType, PayResultListener resultListener) {
        ResourceIdHelper.init(from);
        AccountManager.getInstance().setLoginInfo(loginInfo);
        listener = resultListener;
        from.startActivity(new Intent(from, PayContainerActivity.class).putExtra("pay_param", payParam).putExtra("PAY_TYPE", payType));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ResourceIdHelper.init(this);
        super.onCreate(savedInstanceState);
        payData = new PayData((PayData.PayParam) getIntent().getSerializableExtra("pay_param"));
        payType = getIntent().getIntExtra("PAY_TYPE", 1);
        if (savedInstanceState == null) {
            replaceFragment(PayFragment.newInstance(AccountManager.getInstance().getLoginInfo(), payType), this);
        }
    }

    @Override
    public PayData getPayData() {
        return payData;
    }

    private void show(Fragment fragment, boolean addToBackStack, int enterAnim, int exitAnim, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(enterAnim, exitAnim).replace(android.R.id.content, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void switchFragment(Fragment fragment, boolean addToBackStack, Activity activity) {
        show(fragment, addToBackStack, 0, 0, null);
    }

    @Override
    public void switchFragmentWithAnim(Fragment fragment, int enterAnim, int exitAnim, boolean addToBackStack, Activity activity) {
        show(fragment, addToBackStack, enterAnim, exitAnim, null);
    }

    @Override
    public void switchFragmentWithTag(Fragment fragment, boolean addToBackStack, String tag, Activity activity) {
        show(fragment, addToBackStack, 0, 0, tag);
    }

    @Override
    public void replaceFragment(Fragment fragment, Activity activity) {
        show(fragment, false, 0, 0, null);
    }

    @Override
    public void showFragment(Fragment fragment, Activity activity) {
        show(fragment, false, 0, 0, null);
    }

    @Override
    public void setWindowSize(int width, int height, Activity activity) {
        getWindow().setLayout(width, height);
    }

    @Override
    public void setPayProgress(PayProgressState state) {
        payProgress = state;
    }

    @Override
    public void setPayType(int payType) {
        this.payType = payType;
    }

    @Override
    public void finishPay(PayResultCode code, Activity activity) {
        PayResultListener resultListener = listener;
        listener = null;
        if (resultListener != null) {
            resultListener.onPayFinished(payType, code);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        FragmentManager manager = getSupportFragmentManager();
        Fragment page = manager.findFragmentById(android.R.id.content);
        if (page instanceof FragmentBackHandler && ((FragmentBackHandler) page).onBackPressed()) {
            return;
        }
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
            return;
        }
        // Leaving without a page ending the pay: the progress tells how it went.
        finishPay(payProgress == PayProgressState.SUCCESS ? PayResultCode.SUCCESS
                : payProgress == PayProgressState.FAILED ? PayResultCode.FAILED : PayResultCode.CANCELED, this);
    }
}
