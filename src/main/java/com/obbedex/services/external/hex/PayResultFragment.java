package com.obbedex.services.external.hex;

import com.obbedex.services.core.BaseFragment;
import com.obbedex.services.core.Const;

/** The pay result page (written by the pages part). */
public class PayResultFragment extends BaseFragment {

    public static PayResultFragment newInstance(Const.PayChannel channel, PayResultCode code, String msg) {
        return new PayResultFragment();
    }
}
