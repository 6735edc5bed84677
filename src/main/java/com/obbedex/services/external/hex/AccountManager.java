package com.obbedex.services.external.hex;

import java.util.HashMap;
import java.util.Map;

/** The signed-in user and, per user, the security info the SDK server reported. */
public class AccountManager {

    private static final AccountManager INSTANCE = new AccountManager();

    private LoginInfo loginInfo;
    private final Map<Integer, UserSecurityInfo> securityInfos = new HashMap<>();

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    public LoginInfo getLoginInfo() {
        return loginInfo;
    }

    public void setLoginInfo(LoginInfo loginInfo) {
        this.loginInfo = loginInfo;
    }

    public int getCurrentUserId() {
        return loginInfo == null ? 0 : loginInfo.getUid();
    }

    public UserSecurityInfo getSecurityInfo(int uid) {
        return securityInfos.get(uid);
    }

    public void setSecurityInfo(int uid, UserSecurityInfo info) {
        securityInfos.put(uid, info);
    }
}
