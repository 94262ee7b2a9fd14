/*
 * Holds a process-wide set of on/off switches that other code queries through the static has*
 * methods to decide which navigation entries to show. Values are staged on a Builder obtained from
 * newBuilder(). Builder.build() then copies all 33 of the Builder's flags into this class's static
 * fields in one pass and returns an instance that carries no state of its own. Before the first
 * build() every flag holds false. A later build() replaces every flag, so whichever Builder is
 * built last wins, including for flags it never set.
 */
package com.elvalio.itelmobiledialer.config;

public class NavigatorConfigurator {

    /**
     * In this class the private flags are written only by Builder.build(). Their Java default is
     * false, so an entry reads as absent until a build sets it true.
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
     * These four are public, so other code can assign them directly as well as read them through
     * their has* getters. Any direct assignment is overwritten by the next build(), which copies
     * the Builder's values for them too.
     */
    public static boolean share = false;
    public static boolean attendance = false;
    public static boolean broadcastNotice = false;
    public static boolean scheduleCall = false;

    /**
     * A second group of flags, handled the same way: read through has* getters and written by
     * build().
     */
    private static boolean schedule_roaming;
    private static boolean outcall_packages;
    private static boolean logOut;
    private static boolean faq;
    private static boolean recharge_history;
    private static boolean footer;
    private static boolean email;
    private static boolean toggle;
    private static boolean voiceMail;


    /**
     * Each has* method returns the current static value, so its answer can change after another
     * build(). A caller that keeps an earlier result will not see that change.
     */
    public static boolean hasScheduleRoaming() {
        return schedule_roaming;
    }

    public static boolean hasFooter() {
        return footer;
    }

    public static boolean hasOutCallPackages() {
        return outcall_packages;
    }

    public static boolean hasLogOut() {
        return logOut;
    }

    public static boolean hasFAQ() {

        return faq;
    }

    public static boolean hasRechargeHistory() {
        return recharge_history;
    }

    public static boolean hasEmail() {
        return email;
        
    }

    /**
     * Reads the flag that Builder.withCustomToggle stages, which is stored under the field toggle.
     */
    public static boolean hasCustomToggle() {
       return toggle;
    }

    public static boolean hasVoiceMail() {
        return voiceMail;
    }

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
     * The Builder constructor is private, so this is how callers get one. Each call returns a
     * fresh Builder with every flag false.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Reads the public field share, which other code can also assign directly, so the result may
     * differ from the value the last build() published.
     */
    public static boolean hasShare() {
        return share;
    }


    public static boolean hasAttendance() {
        return attendance;
    }

    public static boolean hasBroadcastNotice() {
        return broadcastNotice;
    }

    public static boolean hasScheduleCall() {
        return scheduleCall;
    }

    /**
     * A mutable staging area: the setters touch only this Builder's own fields and leave the
     * shared configuration alone until build() is called. One Builder can be built more than once,
     * and each build() republishes its current values.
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

        private boolean schedule_roaming;
        private boolean outcall_packages;
        private boolean logOut;
        private boolean faq;
        private boolean recharge_history;
        private boolean footer;
        private boolean email;
        private boolean toggle;
        private boolean voiceMail;



        /**
         * Each with* setter stores its argument and returns this, so calls can be chained. Setting
         * the same flag twice keeps the last value, e.g. withFooter(true).withFooter(false) leaves
         * footer false.
         */
        public Builder withScheduleRoaming(boolean schedule_roaming){
            this.schedule_roaming = schedule_roaming;
            return this;
        }

        public Builder withOutCallPackages(boolean outcall_packages){
            this.outcall_packages = outcall_packages;
            return this;
        }

        public Builder withLogOut(boolean logOut){
            this.logOut = logOut;
            return this;
        }

        public Builder withFAQ(boolean faq){
            this.faq = faq;
            return this;
        }

        public Builder withRechargeHistory(boolean recharge_history){
            this.recharge_history = recharge_history;
            return this;
        }

        public Builder withFooter(boolean footer){
            this.footer = footer;
            return this;
        }

        public Builder withEmail(boolean email){
            this.email = email;
            return this;
        }

        public Builder withVoiceMail(boolean voiceMail){
            this.voiceMail = voiceMail;
            return this;
        }

        public Builder withCustomToggle(boolean toggle){
            this.toggle = toggle;
            return this;
        }


        /**
         * These explicit false initializers match the Java default, so these four start out like
         * the other Builder flags.
         */
        private boolean share=false;
        private boolean attendance=false;
        private boolean broadcastNotice = false;
        private boolean scheduleCall = false;

        /**
         * Private, so instances come only from NavigatorConfigurator.newBuilder().
         */
        private Builder() {

        }

        /**
         * The unqualified names in these setters resolve to this Builder's fields, not to the
         * outer static fields of the same name, because the inner fields shadow them.
         */
        public Builder withReferral(boolean val) {
            referral = val;
            return this;
        }
        public Builder withAccount(boolean val) {
            account = val;
            return this;
        }


        public Builder withCalls(boolean val) {
            calls = val;
            return this;
        }

        public Builder withContacts(boolean val) {
            contacts = val;
            return this;
        }

        public Builder withChats(boolean val) {
            chats = val;
            return this;
        }

        public Builder withSettings(boolean val) {
            settings = val;
            return this;
        }

        public Builder withCallerId(boolean val) {
            callerId = val;
            return this;
        }

        public Builder withDid(boolean val) {
            did = val;
            return this;
        }

        public Builder withRecharge(boolean val) {
            recharge = val;
            return this;
        }

        public Builder withTopup(boolean val) {
            topup = val;
            return this;
        }

        public Builder withPackages(boolean val) {
            packages = val;
            return this;
        }

        public Builder withRates(boolean val) {
            rates = val;
            return this;
        }

        public Builder withSupport(boolean val) {
            support = val;
            return this;
        }

        public Builder withAbout(boolean val) {
            about = val;
            return this;
        }

        public Builder withAccessNumber(boolean val) {
            accessNumber = val;
            return this;
        }

        public Builder withBalanceTransfer(boolean val) {
            balanceTransfer = val;
            return this;
        }

        public Builder withInvite(boolean val) {
            invite = val;
            return this;
        }

        public Builder withProfile(boolean val) {
            profile = val;
            return this;
        }

        public Builder withCabBooking(boolean val) {
            cabBooking = val;
            return this;
        }

        public Builder withFlightHotelBooking(boolean val) {
            flightHotelBooking = val;
            return this;
        }

        public Builder withAttendance(boolean val){
            attendance = val;
            return this;
        }

        public Builder withScheduleCall(boolean val){
            scheduleCall = val;
            return this;
        }

        public Builder withBroadcastNotice(boolean val){
            broadcastNotice = val;
            return this;
        }

        public Builder withShare(boolean val) {
            share = val;
            return this;
        }

        /**
         * Publishes every staged flag to the static fields that the has* getters read. Flags never
         * set on this Builder are written as false. For example,
         * newBuilder().withCalls(true).build() turns calls on and turns every other entry off,
         * even ones an earlier build had enabled.
         */
        public NavigatorConfigurator build() {
            NavigatorConfigurator.account = this.account;
            NavigatorConfigurator.calls = this.calls;
            NavigatorConfigurator.contacts = this.contacts;
            NavigatorConfigurator.chats = this.chats;
            NavigatorConfigurator.settings = this.settings;
            NavigatorConfigurator.callerId = this.callerId;
            NavigatorConfigurator.did = this.did;
            NavigatorConfigurator.recharge = this.recharge;
            NavigatorConfigurator.topup = this.topup;
            NavigatorConfigurator.packages = this.packages;
            NavigatorConfigurator.rates = this.rates;
            NavigatorConfigurator.support = this.support;
            NavigatorConfigurator.about = this.about;
            NavigatorConfigurator.accessNumber = this.accessNumber;
            NavigatorConfigurator.referral = this.referral;
            NavigatorConfigurator.balanceTransfer = this.balanceTransfer;
            NavigatorConfigurator.invite = this.invite;
            NavigatorConfigurator.profile = this.profile;
            NavigatorConfigurator.cabBooking = this.cabBooking;
            NavigatorConfigurator.flightHotelBooking = this.flightHotelBooking;
            NavigatorConfigurator.share = this.share;
            NavigatorConfigurator.attendance = this.attendance;
            NavigatorConfigurator.broadcastNotice = this.broadcastNotice;
            NavigatorConfigurator.scheduleCall = this.scheduleCall;

            // Each assignment here is independent of the others, so their order has no effect on
            // the result.
            NavigatorConfigurator.schedule_roaming = this.schedule_roaming;
            NavigatorConfigurator.outcall_packages = this.outcall_packages;
            NavigatorConfigurator.logOut = this.logOut;
            NavigatorConfigurator.faq = this.faq;
            NavigatorConfigurator.recharge_history = this.recharge_history;
            NavigatorConfigurator.footer = this.footer;
            NavigatorConfigurator.email = this.email;
            NavigatorConfigurator.voiceMail = this.voiceMail;
            NavigatorConfigurator.toggle = this.toggle;
            // The returned object has no instance fields, so callers may ignore it. The effect of
            // build() lies entirely in the static writes above.
            return new NavigatorConfigurator();
        }
    }
}
