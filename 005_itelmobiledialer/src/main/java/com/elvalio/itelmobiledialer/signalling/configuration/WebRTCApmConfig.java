/*
 * Carries switches for WebRTC audio processing features and a pre-gain factor, set through
 * newBuilder, the with methods and build. The APM switch gates every feature getter, so a feature
 * reads as on only when both it and APM are on. Callers never set the mobile AEC value; the
 * constructor derives it from the AEC switch and the running Android version. All fields are
 * final, so a built config does not change.
 */
package com.elvalio.itelmobiledialer.signalling.configuration;

import android.os.Build;

import androidx.annotation.NonNull;

public class WebRTCApmConfig {

    private final boolean isApmEnabled;
    private final boolean isAecEnabled;
    /**
     * Derived in the constructor, so the Builder has no setter for it.
     */
    private final boolean isMobileAecEnabled;
    private final boolean isAgc1Enabled;
    private final boolean isAgc2Enabled;
    private final boolean isNsEnabled;
    private final boolean isHpfEnabled;
    private final float fixedPreGainFactor;

    private WebRTCApmConfig(Builder builder) {
        isApmEnabled = builder.isApmEnabled;
        isAecEnabled = builder.isAecEnabled;
        isAgc1Enabled = builder.isAgc1Enabled;
        isAgc2Enabled = builder.isAgc2Enabled;
        isNsEnabled = builder.isNsEnabled;
        isHpfEnabled = builder.isHpfEnabled;
        fixedPreGainFactor = builder.fixedPreGainFactor;

        // below boolean can't be taken from user
        if (isAecEnabled) {
            // True only below Android 10 (API 29): with AEC requested, API 28 gives true and API
            // 29 or later gives false.
            isMobileAecEnabled = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
        } else {
            isMobileAecEnabled = false;
        }

    }

    public boolean isApmEnabled() {
        return isApmEnabled;
    }

    /**
     * Each feature getter ANDs with the APM switch; with APM off, this returns false even though
     * the raw AEC field stays true.
     */
    public boolean isAecEnabled() {
        return isApmEnabled && isAecEnabled;
    }

    public boolean isMobileAecEnabled() {
        return isApmEnabled && isMobileAecEnabled;
    }

    public boolean isAgc1Enabled() {
        return isApmEnabled && isAgc1Enabled;
    }

    public boolean isAgc2Enabled() {
        return isApmEnabled && isAgc2Enabled;
    }

    public boolean isNsEnabled() {
        return isApmEnabled && isNsEnabled;
    }

    public boolean isHpfEnabled() {
        return isApmEnabled && isHpfEnabled;
    }

    /**
     * Not gated by the APM switch, so the 0.85 default is returned even when APM is off.
     */
    public float getFixedPreGainFactor() {
        return fixedPreGainFactor;
    }

    public static Builder newBuilder() {
        return new Builder();
    }


    public static final class Builder {
        private boolean isApmEnabled;
        private boolean isAecEnabled;
        private boolean isAgc1Enabled;
        private boolean isAgc2Enabled;
        private boolean isNsEnabled;
        private boolean isHpfEnabled;
        private float fixedPreGainFactor;

        /**
         * With APM off by default, every feature getter returns false until withApmEnabled(true)
         * is called, whatever the other defaults.
         */
        private Builder() {
            /* key features  */
            isApmEnabled = false;
            isAecEnabled = true;
            isAgc1Enabled = false;
            isAgc2Enabled = true;
            isNsEnabled = true;
            isHpfEnabled = true;

            fixedPreGainFactor = 0.85f;
        }

        public Builder withApmEnabled(boolean isApmEnabled) {
            this.isApmEnabled = isApmEnabled;
            return this;
        }

        /**
         * This value also decides the derived mobile AEC value at build time.
         */
        public Builder withAecEnabled(boolean isAecEnabled) {
            this.isAecEnabled = isAecEnabled;
            return this;
        }

        public Builder withAgc1Enabled(boolean isAgcEnabled) {
            this.isAgc1Enabled = isAgcEnabled;
            return this;
        }

        public Builder withAgc2Enabled(boolean isAgcEnabled) {
            this.isAgc2Enabled = isAgcEnabled;
            return this;
        }


        public Builder withNsEnabled(boolean isNsEnabled) {
            this.isNsEnabled = isNsEnabled;
            return this;
        }

        public Builder withHpfEnabled(boolean isHpfEnabled) {
            this.isHpfEnabled = isHpfEnabled;
            return this;
        }

        public Builder withFixedPreGainFactor(float fixedPreGainFactor) {
            this.fixedPreGainFactor = fixedPreGainFactor;
            return this;
        }

        public WebRTCApmConfig build() {
            return new WebRTCApmConfig(this);
        }
    }

    @NonNull
    @Override
    public String toString() {
        // Prints raw field values, not gated getter results, so a feature can show true here while
        // its getter returns false.
        final StringBuilder sb = new StringBuilder("WebRTCApmConfig{");
        sb.append("isApmEnabled=").append(isApmEnabled);
        sb.append(", isAecEnabled=").append(isAecEnabled);
        sb.append(", isMobileAecEnabled=").append(isMobileAecEnabled);
        sb.append(", isAgc1Enabled=").append(isAgc1Enabled);
        sb.append(", isAgc2Enabled=").append(isAgc2Enabled);
        sb.append(", isNsEnabled=").append(isNsEnabled);
        sb.append(", isHpfEnabled=").append(isHpfEnabled);
        sb.append(", fixedPreGainFactor=").append(fixedPreGainFactor);
        sb.append('}');
        return sb.toString();
    }
}
