package com.obbedex.services.external.hex;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obbedex.services.activity.ActivityApi;
import com.obbedex.services.activity.ResourceIdHelper;
import com.obbedex.services.core.BaseFragment;
import com.obbedex.services.core.Const;

import java.math.BigDecimal;

/** Base of the pages the checkout hands on to: one layout each, its views and strings found by name. */
public abstract class PayPageFragment extends BaseFragment {

    protected View root;

    protected View inflate(LayoutInflater inflater, ViewGroup container, String layout) {
        root = inflater.inflate(ResourceIdHelper.getId("layout", layout), container, false);
        return root;
    }

    protected <T extends View> T view(String id) {
        return root.findViewById(ResourceIdHelper.getId("id", id));
    }

    protected String text(String name, Object... args) {
        return getString(ResourceIdHelper.getId("string", name), args);
    }

    protected void show(String id, CharSequence value) {
        ((TextView) view(id)).setText(value);
    }

    protected String input(String id) {
        return ((TextView) view(id)).getText().toString();
    }

    protected void onClick(String id, View.OnClickListener listener) {
        view(id).setOnClickListener(listener);
    }

    protected String channelName(Const.PayChannel channel) {
        return channel == null ? "" : getResources().getStringArray(ResourceIdHelper.getId("array", "mumu_sdk_pay_channel_names"))[channel.ordinal()];
    }

    /** Cents as yuan text: 350 gives "3.5". */
    protected static String yuan(int cents) {
        return BigDecimal.valueOf(cents, 2).stripTrailingZeros().toPlainString();
    }

    protected void finishPay(PayResultCode code) {
        ActivityApi activityApi = getBaseActivityApi();
        if (activityApi != null) {
            activityApi.finishPay(code, mAc);
        }
    }

    protected void back() {
        if (isAdded()) {
            getParentFragmentManager().popBackStack();
        }
    }
}
