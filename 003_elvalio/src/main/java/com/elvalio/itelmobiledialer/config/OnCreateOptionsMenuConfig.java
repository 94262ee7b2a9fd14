/*
 * Keeps static switches for whether certain screens show an options menu, read through the static
 * hasMenuOn* getters. Before any instance is made, the menus on recharge and more are on and the
 * rest are off. Constructing an instance from a Builder overwrites the rate item, more, package
 * and balance transfer switches with the Builder's values.
 */
package com.elvalio.itelmobiledialer.config;

public class OnCreateOptionsMenuConfig {

    private static boolean hasMenuOnRecharge = true;
    private static boolean hasMenuOnPackage = false;
    private static boolean hasMenuOnBalanceTransfer = false;
    public static boolean hasMenuOnRecharge() {
        return hasMenuOnRecharge;
    }

    private static boolean hasMenuOnRateItem = false;
    private static boolean hasMenuOnMore = true;

    public static boolean hasMenuOnRateItem() {
        return hasMenuOnRateItem;
    }

    public static boolean hasMenuOnPackage() {
        return hasMenuOnPackage;
    }

    public static boolean hasMenuOnMore() {
        return hasMenuOnMore;
    }

    public static boolean hasMenuOnBalanceTransfer() {
        return hasMenuOnBalanceTransfer;
    }

    /**
     * Builder defaults are all false, so newBuilder().hasMenuOnPackage(true).build() turns the
     * package menu on and the more menu off. A null builder throws NullPointerException.
     */
    public OnCreateOptionsMenuConfig(Builder builder) {
        hasMenuOnRateItem = builder.hasMenuOnRateItem;
        hasMenuOnMore = builder.hasMenuOnMore;
        hasMenuOnPackage = builder.hasMenuOnPackage;
        hasMenuOnBalanceTransfer = builder.hasMenuOnBalanceTransfer;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        /**
         * These setters share their names with the outer getters, but they take a value and return
         * this for chaining.
         */
        private boolean hasMenuOnRecharge = false;
        private boolean hasMenuOnBalanceTransfer = false;
        private boolean hasMenuOnRateItem = false;
        private boolean hasMenuOnMore = false;
        private boolean hasMenuOnPackage = false;

        private Builder() {
        }

        /**
         * Does the same as the outer newBuilder(): each call returns a fresh Builder.
         */
        public static Builder getBuilder() {
            return new Builder();
        }

        public Builder hasMenuOnRecharge(boolean val) {
            this.hasMenuOnRecharge = val;
            return this;
        }

        public Builder hasMenuOnRateItem(boolean val) {
            this.hasMenuOnRateItem = val;
            return this;
        }

        public Builder hasMenuOnMore(boolean val) {
            this.hasMenuOnMore = val;
            return this;
        }

        public Builder hasMenuOnPackage(boolean val) {
            this.hasMenuOnPackage = val;
            return this;
        }
        public Builder hasMenuOnBalanceTransfer(boolean val) {
            this.hasMenuOnBalanceTransfer = val;
            return this;
        }

        public OnCreateOptionsMenuConfig build() {
            return new OnCreateOptionsMenuConfig(this);
        }
    }
}
