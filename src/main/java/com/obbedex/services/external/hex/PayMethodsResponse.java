package com.obbedex.services.external.hex;

import java.util.Arrays;
import java.util.List;

/** The SDK server's answer to the pay methods request. */
public class PayMethodsResponse {

    public int coinBalance;
    public List<PayMethodItem> items;
    public String defaultChoice;
    public UserSecurityInfo securityInfo;

    public static class PayMethodItem {

        /** The channel keys the checkout page can render. */
        public static final List<String> SUPPORTED_PAY_METHOD = Arrays.asList("payment_alipay_app",
                "payment_alipay_qrcode", "payment_weixin_qrcode", "payment_weixin_h5");

        public String key;
        public String name;
        public String label;
        public boolean enabled;
    }
}
