package com.obbedex.services.external.hex;

/** The user's security settings as the SDK server reports them. */
public class UserSecurityInfo {

    boolean setPayPsw;

    public UserSecurityInfo(boolean setPayPsw) {
        this.setPayPsw = setPayPsw;
    }

    public boolean isSetPayPsw() {
        return setPayPsw;
    }
}
