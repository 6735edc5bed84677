package com.zensatra.statistics.sdk.repackage.woo.oaid;

/** Stand-in for the repackaged OAID library's callback. */
public interface IGetter {
    void onOAIDGetComplete(String result);

    void onOAIDGetError(Exception error);
}
