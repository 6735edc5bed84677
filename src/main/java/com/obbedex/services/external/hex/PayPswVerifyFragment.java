/*
 * Reuses the pay password layout to check an existing password. It retitles the page, hides the
 * second input, and sends the single input through payPassword with true. The server decides:
 * success ends the pay with SUCCESS, and an error shows the server's message in the error field.
 */
package com.obbedex.services.external.hex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;

/** The pay password verify page: the server checks the password; right ends the pay with success, wrong is said so. */
public class PayPswVerifyFragment extends PayPageFragment {

    public static PayPswVerifyFragment newInstance() {
        return new PayPswVerifyFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflate(inflater, container, "mumu_sdk_fragment_pay_psw");
        show("mumu_sdk_psw_title", text("mumu_sdk_psw_verify_title"));
        // Verifying needs only one entry, so the repeat field is hidden rather than compared as on
        // the setup page.
        view("mumu_sdk_psw_input_again").setVisibility(View.GONE);
        onClick("mumu_sdk_psw_ok", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayApiClient.getInstance().payPassword(true, input("mumu_sdk_psw_input"), new ApiCallback<JsonObject>(mAc) {
                    @Override
                    public void onSuccess(JsonObject response) {
                        finishPay(PayResultCode.SUCCESS);
                    }

                    @Override
                    public void onError(int code, String message) {
                        // The answer can arrive after the page is detached, so the message is
                        // shown only while the page is attached.
                        if (isAdded()) {
                            show("mumu_sdk_psw_error", message);
                        }
                    }
                });
            }
        });
        return root;
    }
}
