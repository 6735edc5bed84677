package com.obbedex.services.external.hex;

import com.obbedex.services.core.BaseFragment;

/** The retention offer page (written by the pages part). */
public class PayRetentionFragment extends BaseFragment {

    public static PayRetentionFragment newInstance(PayRetentionInfo info, LoginInfo loginInfo, int payType, int payAmount, String pageClassName) {
        return new PayRetentionFragment();
    }
}
