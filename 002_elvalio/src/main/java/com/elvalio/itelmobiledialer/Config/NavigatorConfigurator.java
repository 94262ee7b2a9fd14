/*
 * Records which navigation features are turned on, as twenty static flags read through static
 * has... getters. The nested Builder collects the flags, and its build() writes them straight into
 * the outer class's statics. No NavigatorConfigurator object is ever created, so the result is
 * global state shared by every caller. Each flag starts false both in the class and in the
 * builder, so any feature not switched on with a with... call reads false after build(). Calling
 * build() again replaces all twenty flags, not only the ones set on the new builder, so
 * configuration is one builder chain ending in build().
 */
package com.elvalio.itelmobiledialer.Config;

public class NavigatorConfigurator {
    /**
     * All flags keep Java's default false until Builder.build() runs, so reading them before
     * configuration reports every feature as off.
     */
    private static boolean account;
    private static boolean calls;
    private static boolean contacts;
    private static boolean chats;
    private static boolean settings;
    private static boolean callerId;
    private static boolean did;
    private static boolean recharge;
    private static boolean topup;
    private static boolean packages;
    private static boolean rates;
    private static boolean support;
    private static boolean about;
    private static boolean accessNumber;
    private static boolean referral;
    private static boolean balanceTransfer;
    private static boolean invite;
    private static boolean profile;
    private static boolean cabBooking;
    private static boolean flightHotelBooking;

    /**
     * Getters only read the static flag, so they reflect the most recent build(), or false if none
     * has run yet.
     */
    public static boolean hasAccount() {
        return account;
    }

    public static boolean hasCalls() {
        return calls;
    }

    public static boolean hasContacts() {
        return contacts;
    }

    public static boolean hasChats() {
        return chats;
    }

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

    public static boolean hasTopup() {
        return topup;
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

    public static boolean hasAccessNumber() {
        return accessNumber;
    }

    public static boolean hasReferral() {
        return referral;
    }

    public static boolean hasBalanceTransfer() {
        return balanceTransfer;
    }

    public static boolean hasInvite() {
        return invite;
    }

    public static boolean hasProfile() {
        return profile;
    }

    public static boolean hasCabBooking() {
        return cabBooking;
    }

    public static boolean hasFlightHotelBooking() {
        return flightHotelBooking;
    }

    /**
     * Each call returns a fresh builder with all twenty flags false; the private constructor makes
     * this the only way to get one.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Mirrors the outer flags one for one. A new flag needs a static field, a getter, a builder
     * field, a with... method and an assignment in build(); a flag missing from build() stays
     * false whatever the builder holds.
     */
    public static final class Builder {
        private boolean account;
        private boolean calls;
        private boolean referral;
        private boolean contacts;
        private boolean chats;
        private boolean settings;
        private boolean callerId;
        private boolean did;
        private boolean recharge;
        private boolean topup;
        private boolean packages;
        private boolean rates;
        private boolean support;
        private boolean about;
        private boolean accessNumber;
        private boolean balanceTransfer;
        private boolean invite;
        private boolean profile;
        private boolean cabBooking;
        private boolean flightHotelBooking;

        private Builder() {
        }

        /**
         * Each with... method stores one flag and returns the same builder so calls can chain;
         * setting the same flag twice keeps the last value, and no call leaves it false.
         */
        public Builder withReferral(boolean referral) {
            this.referral = referral;
            return this;
        }

        public Builder withAccount(boolean account) {
            this.account = account;
            return this;
        }

        public Builder withCalls(boolean calls) {
            this.calls = calls;
            return this;
        }

        public Builder withContacts(boolean contacts) {
            this.contacts = contacts;
            return this;
        }

        public Builder withChats(boolean chats) {
            this.chats = chats;
            return this;
        }

        public Builder withSettings(boolean settings) {
            this.settings = settings;
            return this;
        }

        public Builder withCallerId(boolean callerId) {
            this.callerId = callerId;
            return this;
        }

        public Builder withDid(boolean did) {
            this.did = did;
            return this;
        }

        public Builder withRecharge(boolean recharge) {
            this.recharge = recharge;
            return this;
        }

        public Builder withTopup(boolean topup) {
            this.topup = topup;
            return this;
        }

        public Builder withPackages(boolean packages) {
            this.packages = packages;
            return this;
        }

        public Builder withRates(boolean rates) {
            this.rates = rates;
            return this;
        }

        public Builder withSupport(boolean support) {
            this.support = support;
            return this;
        }

        public Builder withAbout(boolean about) {
            this.about = about;
            return this;
        }

        public Builder withAccessNumber(boolean accessNumber) {
            this.accessNumber = accessNumber;
            return this;
        }

        public Builder withBalanceTransfer(boolean balanceTransfer) {
            this.balanceTransfer = balanceTransfer;
            return this;
        }

        public Builder withInvite(boolean invite) {
            this.invite = invite;
            return this;
        }

        public Builder withProfile(boolean profile) {
            this.profile = profile;
            return this;
        }

        public Builder withCabBooking(boolean cabBooking) {
            this.cabBooking = cabBooking;
            return this;
        }

        public Builder withFlightHotelBooking(boolean flightHotelBooking) {
            this.flightHotelBooking = flightHotelBooking;
            return this;
        }

        /**
         * Returns nothing because its whole effect is the write to the static fields. Every one of
         * the twenty is assigned, so a flag left unset on this builder turns a previously enabled
         * feature back off. For example, building once with withCalls(true) and then again with
         * only withChats(true) leaves hasCalls() false and hasChats() true.
         */
        public void build() {
            NavigatorConfigurator.account = account;
            NavigatorConfigurator.calls = calls;
            NavigatorConfigurator.contacts = contacts;
            NavigatorConfigurator.chats = chats;
            NavigatorConfigurator.settings = settings;
            NavigatorConfigurator.callerId = callerId;
            NavigatorConfigurator.did = did;
            NavigatorConfigurator.recharge = recharge;
            NavigatorConfigurator.topup = topup;
            NavigatorConfigurator.packages = packages;
            NavigatorConfigurator.rates = rates;
            NavigatorConfigurator.support = support;
            NavigatorConfigurator.about = about;
            NavigatorConfigurator.accessNumber = accessNumber;
            // The referral flag sits at a different place in the builder's declarations than in
            // the outer class, but each line is a plain copy by name, so declaration order has no
            // effect on the result.
            NavigatorConfigurator.referral = referral;
            NavigatorConfigurator.balanceTransfer = balanceTransfer;
            NavigatorConfigurator.invite = invite;
            NavigatorConfigurator.profile = profile;
            NavigatorConfigurator.cabBooking = cabBooking;
            NavigatorConfigurator.flightHotelBooking = flightHotelBooking;
        }
    }
}
