/*
 * Holds app-wide choices (sign-up method, card recharge method, dialer type, and three switches
 * for end-to-end encryption, an encrypted database and encrypted shared preferences) in static
 * fields read through static getters. Values are gathered in the nested Builder and reach the
 * static fields only when build() runs the private constructor. Every build therefore overwrites
 * all six at once, and the returned object carries no state of its own. Until a build runs, the
 * three enum getters return null and the three flags return false.
 */
package com.elvalio.itelmobiledialer.Config;

public class NatureTypeConfig {
    private static SignUpType signUpType;
    private static RechargeByCardType rechargeByCardType;
    private static DialerType dialerType;
    private static boolean mandatoryE2E = false;
    private static boolean useEncryptedDatabase = false;
    private static boolean useEncryptedSharePref = false;

    public static RechargeByCardType getRechargeByCardType() {
        return rechargeByCardType;
    }

    public static SignUpType getSignUpType() {
        return signUpType;
    }

    public static DialerType getDialerType() {
        return dialerType;
    }

    public static boolean isMandatoryE2E() {
        return mandatoryE2E;
    }

    public static boolean isUseEncryptedDatabase() {
        return useEncryptedDatabase;
    }

    public static boolean isUseEncryptedSharedPref() {
        return useEncryptedSharePref;
    }

    /**
     * Copies every builder value into the shared static fields; a null passed to a builder setter
     * is copied as well, with no check.
     */
    private NatureTypeConfig(Builder builder) {
        signUpType = builder.signUpType;
        rechargeByCardType = builder.rechargeByCardType;
        dialerType = builder.dialerType;
        mandatoryE2E = builder.mandatoryE2E;
        useEncryptedDatabase = builder.useEncryptedDatabase;
        useEncryptedSharePref = builder.useEncryptedSharePref;

    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private SignUpType signUpType = SignUpType.FIREBASE___NUMBER;
        private RechargeByCardType rechargeByCardType = RechargeByCardType.RechargeFromWebPageByPaypal;
        /**
         * No default here, unlike the two fields above, so unless withDialerType is called, build
         * sets the static dialer type to null.
         */
        private DialerType dialerType;
        private boolean mandatoryE2E = false;
        private boolean useEncryptedDatabase = false;
        private boolean useEncryptedSharePref = false;

        public Builder withSignUpType(SignUpType val) {
            signUpType = val;
            return this;
        }

        public Builder withRechargeByCardType(RechargeByCardType val) {
            rechargeByCardType = val;
            return this;
        }

        public Builder withDialerType(DialerType val) {
            dialerType = val;
            return this;
        }

        public Builder withMandatoryE2E(boolean val) {
            mandatoryE2E = val;
            return this;
        }

        public Builder withUseEncryptedDatabase(boolean val) {
            useEncryptedDatabase = val;
            return this;
        }

        public Builder withUseEncryptedSharedPref(boolean val) {
            useEncryptedSharePref = val;
            return this;
        }

        public NatureTypeConfig build() {
            return new NatureTypeConfig(this);
        }
    }
}
