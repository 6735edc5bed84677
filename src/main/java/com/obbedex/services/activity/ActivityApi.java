package com.obbedex.services.activity;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.obbedex.services.external.hex.PayData;
import com.obbedex.services.external.hex.PayProgressState;
import com.obbedex.services.external.hex.PayResultCode;

/** What the payment SDK's pages ask of their container activity. */
public interface ActivityApi {

    PayData getPayData();

    void switchFragment(Fragment fragment, boolean addToBackStack, Activity activity);

    void switchFragmentWithAnim(Fragment fragment, int enterAnim, int exitAnim, boolean addToBackStack, Activity activity);

    void switchFragmentWithTag(Fragment fragment, boolean addToBackStack, String tag, Activity activity);

    void replaceFragment(Fragment fragment, Activity activity);

    /** Replace the page; back leaves the checkout as the pay progress says. */
    void showFragment(Fragment fragment, Activity activity);

    void setWindowSize(int width, int height, Activity activity);

    void setPayProgress(PayProgressState state);

    void setPayType(int payType);

    /** Ends the checkout and hands the result to whoever opened it. */
    void finishPay(PayResultCode code, Activity activity);
}
