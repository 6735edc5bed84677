package com.alibaba.sdk.android.httpdns;

import android.util.Log;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the HttpDns service: pre-resolves the given hosts with the system resolver on a
 * background thread and logs each answer under "HttpDns".
 */
public class HttpDnsService {

    private static final Map<String, HttpDnsService> SERVICES = new HashMap<>();

    static HttpDnsService forAccount(String accountId) {
        HttpDnsService service = SERVICES.get(accountId);
        if (service == null) {
            service = new HttpDnsService();
            SERVICES.put(accountId, service);
        }
        return service;
    }

    public void setPreResolveHosts(final ArrayList<String> hosts) {
        new Thread(() -> {
            for (String host : hosts) {
                try {
                    Log.i("HttpDns", host + " " + InetAddress.getByName(host).getHostAddress());
                } catch (Exception e) {
                    Log.w("HttpDns", host + " unresolved");
                }
            }
        }).start();
    }
}
