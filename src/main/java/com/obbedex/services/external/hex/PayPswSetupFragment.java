package com.obbedex.services.external.hex;

import com.obbedex.services.core.BaseFragment;

/** The pay password setup page (written by the pages part). */
public class PayPswSetupFragment extends BaseFragment {

    public static PayPswSetupFragment newInstance() {
        return new PayPswSetupFragment();
    }
}
