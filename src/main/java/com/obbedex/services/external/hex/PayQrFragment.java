package com.obbedex.services.external.hex;

import com.obbedex.services.core.BaseFragment;
import com.obbedex.services.core.Const;

/** The QR payment page (written by the pages part). */
public class PayQrFragment extends BaseFragment {

    public static PayQrFragment newInstance(LoginInfo loginInfo, Const.PayChannel channel, int payType, int payAmount) {
        return new PayQrFragment();
    }
}
