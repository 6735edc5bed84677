/*
 * Builds and shows a dialog with no title and a transparent background around a ProgressBar, and
 * returns it. The caller must keep the dialog and dismiss it, because back presses and outside
 * taps cannot.
 */
package com.zensatra.support;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * The game's loading dialog: a spinning ProgressBar that the player cannot dismiss.
 */
public class LoadingViewUtil {
    public static Dialog show(Activity activity) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(new ProgressBar(activity));
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }
}
