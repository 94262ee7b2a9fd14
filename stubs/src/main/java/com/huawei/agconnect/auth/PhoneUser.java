// Stand-in for AGConnect auth's PhoneUser (sign-in service, not served on Maven Central).
package com.huawei.agconnect.auth;

public class PhoneUser {
    final String countryCode, phoneNumber, verifyCode;

    private PhoneUser(Builder b) {
        countryCode = b.countryCode;
        phoneNumber = b.phoneNumber;
        verifyCode = b.verifyCode;
    }

    public static class Builder {
        private String countryCode, phoneNumber, verifyCode;

        public Builder setCountryCode(String countryCode) {
            this.countryCode = countryCode;
            return this;
        }

        public Builder setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
            return this;
        }

        public Builder setVerifyCode(String verifyCode) {
            this.verifyCode = verifyCode;
            return this;
        }

        public PhoneUser build() {
            return new PhoneUser(this);
        }
    }
}
