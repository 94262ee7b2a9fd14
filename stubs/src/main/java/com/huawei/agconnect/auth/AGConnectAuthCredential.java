// Stand-in for AGConnect auth's AGConnectAuthCredential (sign-in service, not served on Maven Central).
package com.huawei.agconnect.auth;

public class AGConnectAuthCredential {
    final String countryCode, phoneNumber, password, verifyCode;

    AGConnectAuthCredential(String countryCode, String phoneNumber, String password, String verifyCode) {
        this.countryCode = countryCode;
        this.phoneNumber = phoneNumber;
        this.password = password;
        this.verifyCode = verifyCode;
    }
}
