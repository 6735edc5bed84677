package com.obbedex.services.external.hex;

/** The SDK server's retention offer for a user about to leave the checkout. */
public class PayRetentionInfo {

    boolean needRetention;
    public String title;
    public String content;

    public boolean needPayRetention() {
        return needRetention;
    }
}
