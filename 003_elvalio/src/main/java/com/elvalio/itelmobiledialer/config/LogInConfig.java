/*
 * Holds three login-screen switches in private statics that static getters read, and only a
 * builder's build() can change them. The builder starts with the same values as the statics, so
 * any option left unset on the builder keeps its default after build().
 */
package com.elvalio.itelmobiledialer.config;

public class LogInConfig {
    private static boolean showPassWordOption = true;

    private static boolean logInDiversionFromTourPage= false;
    private static boolean logOutFromAllDevices = false;

    public static boolean hasShowPasswordOption() {
        return showPassWordOption;
    }

    public static boolean hasLogInDiversionFromTourPage() {
        return logInDiversionFromTourPage;
    }

    public static boolean hasLogOutFromAllDevices() {
        return logOutFromAllDevices;
    }

    /**
     * Copies all three builder values onto the statics; the new instance holds no state, so the
     * settings are class-wide.
     */
    private LogInConfig(LogInConfig.Builder builder) {
        showPassWordOption = builder.showPassWordOption;
        logInDiversionFromTourPage= builder.logInDiversionFromTourPage;
        logOutFromAllDevices= builder.logOutFromAllDevices;

    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private boolean showPassWordOption = true;
        private boolean logInDiversionFromTourPage= false;
        private boolean logOutFromAllDevices = false;


        public LogInConfig.Builder withShowPasswordOption(boolean val) {
            showPassWordOption = val;
            return this;
        }

        public Builder withLogOutFromAllDevice(boolean b) {
            logOutFromAllDevices= b;
            return this;
        }

        public LogInConfig.Builder withLogInDiversionFromTourPage(boolean val) {
            logInDiversionFromTourPage= val;
            return this;
        }
        /**
         * Each call rewrites all three statics, so the most recent build decides the login
         * options.
         */
        public LogInConfig build() {
            return new LogInConfig(this);
        }

    }
}
