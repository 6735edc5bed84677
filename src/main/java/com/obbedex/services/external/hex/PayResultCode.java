package com.obbedex.services.external.hex;

/** How a checkout ends; the code is what the opener (the game) receives. */
public enum PayResultCode {
    FAILED(0), SUCCESS(1), PAYING(2), CANCELED(3);

    public final int code;

    PayResultCode(int code) {
        this.code = code;
    }
}
