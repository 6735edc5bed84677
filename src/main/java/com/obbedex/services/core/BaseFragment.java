package com.obbedex.services.core;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.obbedex.services.activity.ActivityApi;
import com.obbedex.services.external.hex.PayData;

/** Base of the payment SDK's pages: reaches the container activity and its PayData. */
public class BaseFragment extends Fragment {

    protected Activity mAc;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mAc = context instanceof Activity ? (Activity) context : null;
    }

    protected ActivityApi getBaseActivityApi() {
        return mAc instanceof ActivityApi ? (ActivityApi) mAc : null;
    }

    protected PayData getPayData() {
        ActivityApi api = getBaseActivityApi();
        return api == null ? null : api.getPayData();
    }

    protected PayData.PayParam getPayParam() {
        PayData payData = getPayData();
        return payData == null ? null : payData.getPayParam();
    }

    protected PayData.PayParam getMixPayParam() {
        PayData payData = getPayData();
        return payData == null ? null : payData.getMixPayParam();
    }
}
