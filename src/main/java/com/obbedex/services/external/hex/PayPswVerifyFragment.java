package com.obbedex.services.external.hex;

import com.obbedex.services.core.BaseFragment;

/** The pay password verify page (written by the pages part). */
public class PayPswVerifyFragment extends BaseFragment {

    public static PayPswVerifyFragment newInstance() {
        return new PayPswVerifyFragment();
    }
}
