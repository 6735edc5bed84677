package com.obbedex.services.usercenter.coupon;

import android.app.Activity;

import com.obbedex.services.core.BaseFragment;

/** Opens the consume notice page (written by the pages part). */
public class ConsumeNoticeLauncher extends BaseFragment {

    public static void open(Activity activity, String url) {
    }
}
