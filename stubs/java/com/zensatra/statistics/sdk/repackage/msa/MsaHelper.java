package com.zensatra.statistics.sdk.repackage.msa;

import android.content.Context;

import com.zensatra.statistics.sdk.repackage.woo.oaid.IGetter;

/** Stand-in for the MSA device identifier service: reports an error unless a test set an OAID. */
public class MsaHelper {
    private static String oaid;

    public static void setTestOaid(String value) {
        oaid = value;
    }

    public static void getOAID(Context context, IGetter getter) {
        if (oaid == null) {
            getter.onOAIDGetError(new IllegalStateException("MSA service not supported"));
        } else {
            getter.onOAIDGetComplete(oaid);
        }
    }
}
