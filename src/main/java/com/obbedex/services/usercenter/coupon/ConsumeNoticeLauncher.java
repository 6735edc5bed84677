package com.obbedex.services.usercenter.coupon;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/** Opens the consume notice page at its URL. */
public class ConsumeNoticeLauncher {

    public static void open(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
