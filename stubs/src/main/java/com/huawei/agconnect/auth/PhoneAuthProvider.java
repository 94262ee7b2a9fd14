// Stand-in for AGConnect auth's PhoneAuthProvider (sign-in service, not served on Maven Central).
package com.huawei.agconnect.auth;

public class PhoneAuthProvider {
    public static AGConnectAuthCredential credentialWithVerifyCode(String countryCode, String phoneNumber, String password, String verifyCode) {
        return new AGConnectAuthCredential(countryCode, phoneNumber, password, verifyCode);
    }
}
