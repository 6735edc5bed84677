/*
 * Displays a finished pay from its arguments. The code picks the success or failed title, and the
 * channel name and message fill the message text. The ok button passes the same code to finishPay,
 * so the pay ends with exactly the code the page was built with.
 */
package com.obbedex.services.external.hex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obbedex.services.core.Const;

/** The pay result page: success or failure with the channel and message; its button ends the pay with that code. */
public class PayResultFragment extends PayPageFragment {

    public static PayResultFragment newInstance(Const.PayChannel channel, PayResultCode code, String msg) {
        PayResultFragment fragment = new PayResultFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("channel", channel);
        arguments.putSerializable("code", code);
        arguments.putString("msg", msg);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflate(inflater, container, "mumu_sdk_fragment_pay_result");
        Bundle arguments = requireArguments();
        final PayResultCode code = (PayResultCode) arguments.getSerializable("code");
        String msg = arguments.getString("msg");
        // Any code other than SUCCESS, including PAYING and CANCELED, shows the failed title.
        show("mumu_sdk_result_title", text(code == PayResultCode.SUCCESS ? "mumu_sdk_pay_result_success" : "mumu_sdk_pay_result_failed"));
        show("mumu_sdk_result_msg", text("mumu_sdk_pay_result_msg",
                channelName((Const.PayChannel) arguments.getSerializable("channel")), msg == null ? "" : msg));
        onClick("mumu_sdk_result_ok", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishPay(code);
            }
        });
        return root;
    }
}
