/*
 * Keeps balance-transfer feature switches in static fields read through static getters. Building a
 * Builder runs the public constructor, which copies all six builder flags over the statics. The
 * latest build therefore sets the flags everywhere, and any flag it leaves unset falls back to the
 * builder default. Before any build, only the contact picker reads as enabled.
 */
package com.elvalio.itelmobiledialer.config;

public class BalanceTransferConfig {
    private static boolean termsCheckBox = false;
    private static boolean otp = false;
    private static boolean contactPicker = true;
    private static boolean amountSuggestion = false;
    private static boolean displayCurrentBalance = false;
    private static boolean showIcon = false;

    public static boolean hasTermsCheckBox() {
        return termsCheckBox;
    }

    /**
     * Reads the value set through withOTPTransfer; the field is named otp but holds the same flag.
     */
    public static boolean hasOTPTransfer() {
        return otp;
    }

    public static boolean hasContactPicker() {
        return contactPicker;
    }

    public static boolean hasAmountSuggestion() {
        return amountSuggestion;
    }

    public static boolean hasDisplayCurrentBalance() {
        return displayCurrentBalance;
    }

    public static boolean isShowIcon() {
        return showIcon;
    }

    /**
     * Public, so any code holding a Builder can apply its flags directly without build; either way
     * the statics are overwritten.
     */
    public BalanceTransferConfig(Builder builder) {
        termsCheckBox = builder.termsCheckBox;
        otp = builder.otp;
        contactPicker = builder.contactPicker;
        amountSuggestion = builder.amountSuggestion;
        displayCurrentBalance = builder.displayCurrentBalance;
        showIcon = builder.showIcon;

    }

    public static Builder newBuilder() {
        return new BalanceTransferConfig.Builder();
    }

    /**
     * newBuilder and Builder.getBuilder both return a fresh builder whose defaults equal the
     * static defaults: contact picker on, all other flags off.
     */
    public static final class Builder {
        private boolean termsCheckBox = false;
        private boolean contactPicker = true;
        private boolean otp = false;
        private boolean amountSuggestion = false;
        private boolean displayCurrentBalance = false;
        private boolean showIcon = false;

        private Builder() {
        }

        public static Builder getBuilder() {
            return new Builder();
        }

        public Builder withTermsCheckBox(boolean val) {
            this.termsCheckBox = val;
            return this;
        }

        public Builder withContactPicker(boolean val) {
            this.contactPicker = val;
            return this;
        }

        public Builder withOTPTransfer(boolean val) {
            this.otp = val;
            return this;
        }

        public Builder withAmountSuggestion(boolean val) {
            this.amountSuggestion = val;
            return this;
        }

        public Builder withDisplayCurrentBalance(boolean val) {
            this.displayCurrentBalance = val;
            return this;
        }

        public Builder withShowIcon(boolean val) {
            this.showIcon = val;
            return this;
        }

        /**
         * The returned object has no state of its own; callers read the flags through the static
         * getters.
         */
        public BalanceTransferConfig build() {
            BalanceTransferConfig callConfig = new BalanceTransferConfig(this);
            return callConfig;
        }
    }
}
