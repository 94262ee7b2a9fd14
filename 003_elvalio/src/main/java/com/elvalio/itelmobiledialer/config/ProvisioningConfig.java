/*
 * Holds the provisioning server list and the dialer type as process-wide static values that a
 * Builder fills in. Building a ProvisioningConfig copies the builder's two values into those
 * statics, and the static getters read them from then on. Until the first build() both getters
 * return null.
 */
package com.elvalio.itelmobiledialer.config;

import com.elvalio.itelmobiledialer.signalling.configuration.DialerType;

import java.util.ArrayList;

public class ProvisioningConfig {

    private static ArrayList<String> provisioningServers = null;
    private static DialerType dialerType = null;

    public static ArrayList<String> getProvisioningServers() {
        return provisioningServers;
    }

    public static DialerType getDialerType() {
        return dialerType;
    }

    private ProvisioningConfig() {
    }

    /**
     * Writes the statics, not instance fields, so each build() replaces the values from any
     * earlier build for every caller.
     */
    private ProvisioningConfig(Builder builder) {
        provisioningServers = builder.provisioningServers;
        dialerType = builder.dialerType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }


    public static final class Builder {
        private ArrayList<String> provisioningServers = null;
        /**
         * The static field starts null, but a builder whose withDialerType is never called yields
         * EXPRESS_GOLD after build().
         */
        private DialerType dialerType = DialerType.EXPRESS_GOLD;

        private Builder() {
        }

        public static Builder anProvisioningConfig() {
            return new Builder();
        }

        /**
         * The list reference is stored as is, so later changes to the caller's list show through
         * getProvisioningServers().
         */
        public Builder withProvisioningServers(ArrayList<String> provisioningServers) {
            this.provisioningServers = provisioningServers;
            return this;
        }

        public Builder withDialerType(DialerType dialerType) {
            this.dialerType = dialerType;
            return this;
        }

        public ProvisioningConfig build() {
            ProvisioningConfig provisioningConfig = new ProvisioningConfig(this);
            return provisioningConfig;
        }
    }
}
