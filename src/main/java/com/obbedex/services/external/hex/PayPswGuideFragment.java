package com.obbedex.services.external.hex;

import com.obbedex.services.core.BaseFragment;

/** The pay password guide page (written by the pages part). */
public class PayPswGuideFragment extends BaseFragment {

    public static PayPswGuideFragment newInstance() {
        return new PayPswGuideFragment();
    }
}
