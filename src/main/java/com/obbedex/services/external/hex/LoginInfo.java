package com.obbedex.services.external.hex;

import java.io.Serializable;

/** The signed-in user handed over by whoever opens the checkout. */
public class LoginInfo implements Serializable {

    private final int uid;
    private final String username;
    private final boolean bindMobile;

    public LoginInfo(int uid, String username, boolean bindMobile) {
        this.uid = uid;
        this.username = username;
        this.bindMobile = bindMobile;
    }

    public int getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public boolean isBindMobile() {
        return bindMobile;
    }
}
