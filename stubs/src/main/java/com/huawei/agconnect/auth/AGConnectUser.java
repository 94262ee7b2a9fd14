// Stand-in for AGConnect auth's AGConnectUser (sign-in service, not served on Maven Central).
package com.huawei.agconnect.auth;

import com.huawei.hmf.tasks.Task;

import java.util.UUID;

public class AGConnectUser {
    private final String uid;
    private final String phone;
    private String token;

    AGConnectUser(String uid, String phone) {
        this.uid = uid;
        this.phone = phone;
    }

    public String getUid() {
        return uid;
    }

    public String getPhone() {
        return phone;
    }

    /** A fresh token when forced or when none was given yet; valid for an hour. */
    public Task<TokenResult> getToken(boolean forceRefresh) {
        if (forceRefresh || token == null) token = UUID.randomUUID().toString();
        return Task.succeeded(new TokenResult(token, 3600));
    }
}
