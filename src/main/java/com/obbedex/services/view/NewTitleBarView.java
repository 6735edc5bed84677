/*
 * Builds its two children in code. The first is a white back text with right padding; the second
 * is a white 16sp title read from the mumu_sdk_title attribute. setOnBackClickListener sets a
 * click listener on the back text only.
 */
package com.obbedex.services.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbedex.services.activity.ResourceIdHelper;

/** A page's title bar: a back button and the title given by the attribute mumu_sdk_title. */
public class NewTitleBarView extends LinearLayout {

    private final TextView back;

    public NewTitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        int white = getResources().getColor(ResourceIdHelper.getId("color", "mumu_sdk_global_white"));
        back = new TextView(context);
        back.setText(ResourceIdHelper.getId("string", "mumu_sdk_title_back"));
        back.setTextColor(white);
        back.setPadding(0, 0, 24, 0);
        addView(back);
        TextView title = new TextView(context);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{ResourceIdHelper.getId("attr", "mumu_sdk_title")});
        title.setText(a.getText(0));
        // The TypedArray is recycled right after the title is read, because it must be returned
        // once it is no longer used.
        a.recycle();
        title.setTextColor(white);
        title.setTextSize(16);
        addView(title);
    }

    public void setOnBackClickListener(OnClickListener listener) {
        back.setOnClickListener(listener);
    }
}
