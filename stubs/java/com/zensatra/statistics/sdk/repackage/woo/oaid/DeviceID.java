package com.zensatra.statistics.sdk.repackage.woo.oaid;

import android.content.Context;

/** Stand-in for the repackaged OAID library: this host has no vendor OAID service, so it reports an error unless a test set an OAID. */
public class DeviceID {
    private static String oaid;

    public static void setTestOaid(String value) {
        oaid = value;
    }

    public static void getOAID(Context context, IGetter getter) {
        if (oaid == null) {
            getter.onOAIDGetError(new IllegalStateException("no OAID service on this device"));
        } else {
            getter.onOAIDGetComplete(oaid);
        }
    }
}
