/*
 * Lets the user choose when to set a pay password. The now button switches to a new
 * PayPswSetupFragment. The later button calls back(). The guide keeps no state, and the setup page
 * finds it later by its back stack tag.
 */
package com.obbedex.services.external.hex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** The pay password guide: set a pay password now (the setup page) or later (back to the checkout). */
public class PayPswGuideFragment extends PayPageFragment {

    public static PayPswGuideFragment newInstance() {
        return new PayPswGuideFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflate(inflater, container, "mumu_sdk_fragment_psw_guide");
        onClick("mumu_sdk_psw_guide_now", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guide stays under the new page, so the setup page can pop it to return to
                // the checkout.
                getBaseActivityApi().switchFragment(PayPswSetupFragment.newInstance(), true, mAc);
            }
        });
        onClick("mumu_sdk_psw_guide_later", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        return root;
    }
}
