/*
 * Keeps four sign-up encryption behaviour flags in static fields, read through static getters. The
 * static initializer sets the values in force before any build. A Builder collects new values, and
 * its build() overwrites all four statics at once, so the latest build wins for every flag.
 */
package com.elvalio.itelmobiledialer.config;

public class EncryptionBehaviorSettings {
    private static boolean showEncryptedGroupsOnSignUp;
    private static boolean sendSenderKeyOnSignup;
    private static boolean ignorePastGroups;
    private static boolean askForSenderKeysOnSignUp;

    public static boolean ignorePastGroups() {
        return ignorePastGroups;
    }

    static {
        // showEncryptedGroupsOnSignUp starts true here but false in a new Builder, so building
        // without withShowEncryptedGroupsOnSignUp(true) turns it off.
        showEncryptedGroupsOnSignUp = true;
        sendSenderKeyOnSignup = false;
        ignorePastGroups = false;
        askForSenderKeysOnSignUp = false;
    }

    public static boolean hasShowEncryptedGroupsOnSignUp() {
        return showEncryptedGroupsOnSignUp;
    }

    public static boolean hasSendSenderKeyOnSignup() {
        return sendSenderKeyOnSignup;
    }

    public static boolean hasAskForSenderKeysOnSignUp() {
        return askForSenderKeysOnSignUp;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private boolean showEncryptedGroupsOnSignUp;
        private boolean ignorePastGroups;
        private boolean sendSenderKeyOnSignup;
        private boolean askForSenderKeysOnSignUp;

        /**
         * All four start false, whatever the current static values are; a builder cannot carry
         * over existing settings.
         */
        private Builder() {
            showEncryptedGroupsOnSignUp = false;
            ignorePastGroups = false;
            sendSenderKeyOnSignup = false;
            askForSenderKeysOnSignUp = false;
        }

        public Builder withShowEncryptedGroupsOnSignUp(boolean showEncryptedGroupsOnSignUp) {
            this.showEncryptedGroupsOnSignUp = showEncryptedGroupsOnSignUp;
            return this;
        }

        public Builder withSendSenderKeyOnSignup(boolean sendSenderKeyOnSignup) {
            this.sendSenderKeyOnSignup = sendSenderKeyOnSignup;
            return this;
        }

        public Builder withAskForSenderKeysOnSignUp(boolean askForSenderKeysOnSignUp) {
            this.askForSenderKeysOnSignUp = askForSenderKeysOnSignUp;
            return this;
        }

        public Builder withIgnorePastGroups(boolean ignorePastGroups) {
            this.ignorePastGroups = ignorePastGroups;
            return this;
        }

        /**
         * Copies every builder field, set or not, into the shared statics and returns an object
         * with no instance state; the getters stay static.
         */
        public EncryptionBehaviorSettings build() {
            EncryptionBehaviorSettings.showEncryptedGroupsOnSignUp = showEncryptedGroupsOnSignUp;
            EncryptionBehaviorSettings.sendSenderKeyOnSignup = sendSenderKeyOnSignup;
            EncryptionBehaviorSettings.askForSenderKeysOnSignUp = askForSenderKeysOnSignUp;
            EncryptionBehaviorSettings.ignorePastGroups = ignorePastGroups;

            return new EncryptionBehaviorSettings();
        }
    }
}
