/*
 * Holds three process-wide logging switches in static fields that static getters read: debug on,
 * logcat output on and file logging off by default. The Builder starts from the same defaults. Its
 * build() creates a DebugConfig whose constructor writes the builder's values into those statics,
 * so the settings change only when build() runs, and the most recent build wins. Getters called
 * before any build see the field defaults.
 */
package com.elvalio.itelmobiledialer.Config;

public class DebugConfig {
    private static boolean isDebugOn = true;
    private static boolean printLogcatLog = true;
    private static boolean writeFileLog = false;

    public static boolean getIsDebugOn() {
        return isDebugOn;
    }

    public static boolean getPrintLogcatLog() {
        return printLogcatLog;
    }

    public static boolean getWriteFileLog() {
        return writeFileLog;
    }

    private DebugConfig() {
    }

    // Building applies the builder's values to the static settings.
    private DebugConfig(Builder builder) {
        // These assignments target static fields through this, so they change the settings for all
        // callers, not just this instance.
        this.isDebugOn = builder.isDebugOn;
        this.printLogcatLog = builder.printLogcatLog;
        this.writeFileLog = builder.writeFileLog;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private boolean isDebugOn = true;
        private boolean printLogcatLog = true;
        private boolean writeFileLog = false;

        private Builder() {
        }

        /**
         * Creates a builder exactly as newBuilder() does.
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

        public DebugConfig build() {
            return new DebugConfig(this);
        }
    }

}
