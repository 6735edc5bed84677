package com.alibaba.sdk.android.httpdns;

import android.content.Context;

/**
 * Stand-in for the HttpDns SDK's entry point: one service per account id.
 */
public class HttpDns {

    public static synchronized HttpDnsService getService(Context context, String accountId, String secret) {
        return HttpDnsService.forAccount(accountId);
    }
}
