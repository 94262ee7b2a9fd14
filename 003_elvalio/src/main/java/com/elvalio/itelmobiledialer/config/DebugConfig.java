/*
 * Controls logging through static fields: a main debug switch, logcat printing, file logging, two
 * log-sharing options and a nested SDKDebugConfig. The Builder collects values, and build() passes
 * the builder to the private constructor, which copies all six into the statics; the static
 * getters return them. Before any build() the field initializers apply, with debugging and logcat
 * output on and the other three booleans off. The builder starts from the same values.
 */
package com.elvalio.itelmobiledialer.config;

import com.elvalio.itelmobiledialer.signalling.configuration.SDKDebugConfig;

public class DebugConfig {

    //Main toggle :
    private static boolean isDebugOn = true;
    private static boolean printLogcatLog = true;
    private static boolean writeFileLog = false;
    private static boolean shareLogInSettings = false;
    private static boolean shareLogInSupportMail = false;
    /**
     * Initialized from SDKDebugConfig's builder when the class loads, before any DebugConfig
     * build() runs.
     */
    private static SDKDebugConfig sdkDebugConfig = SDKDebugConfig.Builder.anDebugBuilder().build();

    /**
     * Leaves the statics untouched; the builder path uses the constructor below instead.
     */
    private DebugConfig() {
    }

    /**
     * Overwrites every static, including sdkDebugConfig. Whatever was passed to
     * withSDKDebugConfig, null included, becomes what getSDKDebugConfig returns.
     */
    private DebugConfig(Builder builder) {
        isDebugOn = builder.isDebugOn;
        printLogcatLog = builder.printLogcatLog;
        writeFileLog = builder.writeFileLog;
        shareLogInSettings = builder.shareLogInSettings;
        shareLogInSupportMail = builder.shareLogInSupportMail;
        sdkDebugConfig = builder.sdkDebugConfig;
    }


    public static boolean getIsDebugOn() {
        return isDebugOn;
    }

    public static boolean getPrintLogcatLog() {
        return printLogcatLog;
    }

    public static boolean getWriteFileLog() {
        return writeFileLog;
    }

    public static boolean hasShareLogInSettings() {
        return shareLogInSettings;
    }

    public static boolean hasShareLogInSupportMail() {
        return shareLogInSupportMail;
    }

    public static SDKDebugConfig getSDKDebugConfig() {
        return sdkDebugConfig;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private boolean isDebugOn = true;
        private boolean printLogcatLog = true;
        private boolean writeFileLog = false;

        private boolean shareLogInSettings = false;
        private boolean shareLogInSupportMail = false;

        private SDKDebugConfig sdkDebugConfig = SDKDebugConfig.Builder.anDebugBuilder().build();

        private Builder() {
        }

        /**
         * Static factory that returns a fresh Builder, the same result as
         * DebugConfig.newBuilder().
         */
        public static Builder anAudioConfig() {
            return new Builder();
        }

        public Builder withDebugOn(boolean isDebugOn) {
            this.isDebugOn = isDebugOn;
            return this;
        }

        public Builder withPrintLogcatLog(boolean printLogcatLog) {
            this.printLogcatLog = printLogcatLog;
            return this;
        }
        public Builder withWriteFileLog(boolean writeFileLog) {
            this.writeFileLog = writeFileLog;
            return this;
        }
        public Builder withShareLogInSettings(boolean val) {
            shareLogInSettings = val;
            return this;
        }
        public Builder withShareLogInSupportMail(boolean val) {
            shareLogInSupportMail = val;
            return this;
        }
        /**
         * Replaces the nested SDK config; the value is stored as given without checks.
         */
        public Builder withSDKDebugConfig(SDKDebugConfig val) {
            sdkDebugConfig = val;
            return this;
        }

        /**
         * Triggers the constructor's copy into the statics; the returned instance holds no state
         * of its own.
         */
        public DebugConfig build() {
            DebugConfig debugConfig = new DebugConfig(this);
            return debugConfig;
        }
    }
}
