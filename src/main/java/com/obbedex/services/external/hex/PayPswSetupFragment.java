/*
 * Lets the user set a new pay password. The two inputs must match and must not be empty before
 * payPassword(false, ...) sends the password to the server. On success, the current user's
 * security info is marked as having a pay password. The page then pops back through the guide, or
 * ends the pay with SUCCESS. The marking runs before the isAdded check, so it is kept even if the
 * page is gone when the server answers.
 */
package com.obbedex.services.external.hex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.google.gson.JsonObject;

/** The pay password setup page: saved on the server and in AccountManager, then back to the checkout from the guide, else success. */
public class PayPswSetupFragment extends PayPageFragment {

    // the guide's back stack name, from PayFragment
    private static final String GUIDE = "PayPswSetGuideFragment";

    public static PayPswSetupFragment newInstance() {
        return new PayPswSetupFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflate(inflater, container, "mumu_sdk_fragment_pay_psw");
        onClick("mumu_sdk_psw_ok", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = input("mumu_sdk_psw_input");
                // An empty first input fails before the comparison, so two empty fields count as a
                // mismatch.
                if (password.isEmpty() || !password.equals(input("mumu_sdk_psw_input_again"))) {
                    show("mumu_sdk_psw_error", text("mumu_sdk_psw_mismatch"));
                    return;
                }
                PayApiClient.getInstance().payPassword(false, password, new OrderCallback<JsonObject>(mAc) {
                    @Override
                    public void onSuccess(JsonObject response) {
                        AccountManager account = AccountManager.getInstance();
                        account.setSecurityInfo(account.getCurrentUserId(), new UserSecurityInfo(true));
                        if (!isAdded()) {
                            return;
                        }
                        FragmentManager manager = getParentFragmentManager();
                        // When the guide is on the stack, an inclusive pop removes the guide and
                        // everything above it, this page included. Without the guide the pay ends
                        // here.
                        if (manager.findFragmentByTag(GUIDE) != null) {
                            manager.popBackStack(GUIDE, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        } else {
                            finishPay(PayResultCode.SUCCESS);
                        }
                    }
                });
            }
        });
        return root;
    }
}
