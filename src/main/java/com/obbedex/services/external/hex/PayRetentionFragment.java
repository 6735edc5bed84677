/*
 * Shows the server's retention title and content and offers two ways out. Continue marks the pay
 * data as retention pending. It then rebuilds the page named in the arguments by reflection,
 * calling that page's static newInstance(LoginInfo, int) with the saved login info and pay type.
 * The new page replaces the current fragment. Leave ends the pay as CANCELED.
 */
package com.obbedex.services.external.hex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/** The server's retention offer: "continue" puts the named page back, retention pending; "leave" cancels the pay. */
public class PayRetentionFragment extends PayPageFragment {

    public static PayRetentionFragment newInstance(PayRetentionInfo info, LoginInfo loginInfo, int payType, int payAmount, String pageClassName) {
        PayRetentionFragment fragment = new PayRetentionFragment();
        Bundle arguments = new Bundle();
        arguments.putString("title", info.title);
        arguments.putString("content", info.content);
        arguments.putSerializable("extra_login_info", loginInfo);
        arguments.putInt("PAY_TYPE", payType);
        // pageClassName must be a fully qualified fragment class with a public static
        // newInstance(LoginInfo, int), because the continue button looks the class up by this name
        // with getMethod.
        arguments.putString("page", pageClassName);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflate(inflater, container, "mumu_sdk_fragment_pay_retention");
        final Bundle arguments = requireArguments();
        show("mumu_sdk_retention_title", arguments.getString("title"));
        show("mumu_sdk_retention_content", arguments.getString("content"));
        onClick("mumu_sdk_retention_continue", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the next cancel then goes straight through
                getPayData().setRetentionPending(true);
                try {
                    // The receiver is null because newInstance is static. A missing class or
                    // method, or a newInstance that throws, ends in IllegalStateException.
                    getBaseActivityApi().replaceFragment((Fragment) Class.forName(arguments.getString("page"))
                            .getMethod("newInstance", LoginInfo.class, int.class)
                            .invoke(null, arguments.getSerializable("extra_login_info"), arguments.getInt("PAY_TYPE")), mAc);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        onClick("mumu_sdk_retention_leave", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishPay(PayResultCode.CANCELED);
            }
        });
        return root;
    }
}
