package com.obbedex.services.external.hex;

import com.obbedex.services.core.BaseFragment;

/** The SDK coin pay page (written by the pages part). */
public class CoinPayFragment extends BaseFragment {

    public static CoinPayFragment newInstance(LoginInfo loginInfo, int payType) {
        return new CoinPayFragment();
    }
}
