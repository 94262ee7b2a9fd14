/*
 * Stores which account menu items are enabled as static flags read through the has... getters. A
 * Builder from newBuilder() stages the values, and build() passes that builder to the private
 * constructor, whose only job is to copy all thirteen staged flags into the shared statics. Every
 * build overwrites the full set, so an item not switched on in that builder reads false
 * afterwards.
 */
package com.elvalio.itelmobiledialer.config;

/*
* Controls which account menu items are shown
* Configure through newBuilder() and build
* */
public class AccountItemsConfigurator {

    /**
     * Static and shared by all callers; stays false until the first build() and is replaced on
     * each one.
     */
    private static boolean settings;
    private static boolean callerId;
    private static boolean did;
    private static boolean recharge;
    private static boolean topUp;
    private static boolean packages;
    private static boolean rates;
    private static boolean support;
    private static boolean about;
    private static boolean changeDashBoard;
    private static boolean balance;
    private static boolean callForward;
    private static boolean gsmCallForward;

    public static boolean hasSettings() {
        return settings;
    }

    public static boolean hasCallerId() {
        return callerId;
    }

    public static boolean hasDid() {
        return did;
    }

    public static boolean hasRecharge() {
        return recharge;
    }

    /**
     * Reports the flag the builder stages under topup; both the setter and the builder field use
     * that spelling while the static field is topUp.
     */
    public static boolean hasTopup() {
        return topUp;
    }

    public static boolean hasPackages() {
        return packages;
    }

    public static boolean hasRates() {
        return rates;
    }

    public static boolean hasSupport() {
        return support;
    }

    public static boolean hasAbout() {
        return about;
    }

    public static boolean hasChangeDashBoard() {
        return changeDashBoard;
    }

    public static boolean hasBalance() {
        return balance;
    }

    public static boolean hasCallForward() {
        return callForward;
    }

    public static boolean hasGSMCallForward() {
        return gsmCallForward;
    }

    /**
     * Construction has a side effect: creating an instance rewrites every static flag from the
     * builder, which is why it is private and reached only through build().
     */
    private AccountItemsConfigurator(Builder builder) {
        settings = builder.settings;
        callerId = builder.callerId;
        did = builder.did;
        recharge = builder.recharge;
        topUp = builder.topup;
        packages = builder.packages;
        rates = builder.rates;
        support = builder.support;
        about = builder.about;
        changeDashBoard = builder.changeDashBoard;
        balance = builder.balance;
        callForward = builder.callForward;
        gsmCallForward = builder.gsmCallForward;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    //change default value from here
    public static final class Builder {
        //setting to false if you want to hide that option
        private boolean settings ;
        private boolean callerId;
        private boolean did;
        private boolean recharge;
        private boolean topup;
        private boolean packages;
        private boolean rates;
        private boolean support;
        private boolean about;
        private boolean changeDashBoard;
        private boolean balance;
        /**
         * The explicit false matches the Java default, so leaving callForward unset in the builder
         * hides it just like the other items.
         */
        private boolean callForward = false;
        private boolean gsmCallForward = false;

        private Builder() {}

        /**
         * The returned object carries no flags of its own; the getters read the statics this call
         * has just written.
         */
        public AccountItemsConfigurator build() {
            return new AccountItemsConfigurator(this);
        }

        /**
         * Each setter returns the same builder for chaining; a repeated call keeps only the last
         * value.
         */
        public Builder settings(boolean val) {
            settings = val;
            return this;
        }
        public Builder callerId(boolean val) {
            callerId = val;
            return this;
        }
        public Builder did(boolean val) {
            did = val;
            return this;
        }
        public Builder recharge(boolean val) {
            recharge = val;
            return this;
        }
        public Builder topup(boolean val) {
            topup = val;
            return this;
        }
        public Builder packages(boolean val) {
            packages = val;
            return this;
        }
        public Builder rates(boolean val) {
            rates = val;
            return this;
        }
        public Builder support(boolean val) {
            support = val;
            return this;
        }
        public Builder about(boolean val) {
            about = val;
            return this;
        }
        public Builder changeDashBoard(boolean val) {
            changeDashBoard = val;
            return this;
        }
        public Builder balance(boolean val) {
            balance = val;
            return this;
        }

        public Builder callForward(boolean val) {
            callForward = val;
            return this;
        }

        /**
         * Unlike the other setters this one carries a with prefix; it stages the flag read back by
         * hasGSMCallForward().
         */
        public Builder withGSMCallForward(boolean val) {
            gsmCallForward = val;
            return this;
        }
    }
}
