/*
 * A row view that holds a payment method key set by its owner and shows its label only when the
 * label has text. select and unselect both go through check. check sets the view's selected state
 * and swaps the check mark drawable together, so the look and the state always match.
 */
package com.obbedex.services.usercenter.sdkcoinview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbedex.services.activity.ResourceIdHelper;

/** One payment method row (icon, name, the server's label, a check mark) and its method key. */
public class PayMethodView extends LinearLayout {

    private String payMethodKey;

    public PayMethodView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getPayMethodKey() {
        return payMethodKey;
    }

    public void setPayMethodKey(String payMethodKey) {
        this.payMethodKey = payMethodKey;
    }

    public void setLabel(String label) {
        TextView view = findViewById(ResourceIdHelper.getId("id", "mumu_sdk_pay_methods_label"));
        view.setText(label);
        // A null or empty label hides the label view, and any other text shows it again.
        view.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
    }

    public void select() {
        check(true);
    }

    public void unselect() {
        check(false);
    }

    private void check(boolean checked) {
        setSelected(checked);
        ImageView mark = findViewById(ResourceIdHelper.getId("id", "mumu_sdk_pay_methods_check"));
        mark.setImageResource(ResourceIdHelper.getId("drawable", checked ? "mumu_sdk_icon_pay_selected_bg" : "mumu_sdk_icon_pay_no_selected"));
    }
}
