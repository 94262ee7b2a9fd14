// Stand-in for AGConnect auth's VerifyCodeSettings (sign-in service, not served on Maven Central).
package com.huawei.agconnect.auth;

import java.util.Locale;

public class VerifyCodeSettings {
    final int action;
    final int sendInterval;
    final Locale locale;

    private VerifyCodeSettings(Builder b) {
        action = b.action;
        sendInterval = b.sendInterval;
        locale = b.locale;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private int action;
        private int sendInterval = 30;
        private Locale locale = Locale.getDefault();

        public Builder action(int action) {
            this.action = action;
            return this;
        }

        public Builder sendInterval(int seconds) {
            this.sendInterval = seconds;
            return this;
        }

        public Builder locale(Locale locale) {
            this.locale = locale;
            return this;
        }

        public VerifyCodeSettings build() {
            return new VerifyCodeSettings(this);
        }
    }
}
