/*
 * Immutable server and account details for a call, assembled through Builder: newBuilder returns
 * an empty builder, each setter stores one value and returns the same builder so calls chain, and
 * build copies the five values into a new TurnInfo. Values never set stay null, or 0 for the port.
 */
package com.elvalio.itelmobiledialer.apprtc;

/**
 * TURN/STUN server of a WebRTC call (from provisioning) and the SIP user name of this side.
 */
public class TurnInfo {
    private final String turnIp;
    private final int turnPort;
    private final String turnUsername;
    private final String turnPassword;
    private final String sipUsername;

    private TurnInfo(Builder builder) {
        turnIp = builder.turnIp;
        turnPort = builder.turnPort;
        turnUsername = builder.turnUsername;
        turnPassword = builder.turnPassword;
        sipUsername = builder.sipUsername;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /** "ip:port", the host part of a turn: or stun: URL. */
    public String getTurnAddress() {
        // Plain concatenation: turnIp "host" with turnPort 3478 gives "host:3478", and with
        // nothing set it gives "null:0".
        return turnIp + ":" + turnPort;
    }

    public String getTurnUsername() {
        return turnUsername;
    }

    public String getTurnPassword() {
        return turnPassword;
    }

    public String getSipUsername() {
        return sipUsername;
    }

    public static final class Builder {
        private String turnIp;
        private int turnPort;
        private String turnUsername;
        private String turnPassword;
        private String sipUsername;

        private Builder() {
        }

        public Builder turnIp(String turnIp) {
            this.turnIp = turnIp;
            return this;
        }

        public Builder turnPort(int turnPort) {
            this.turnPort = turnPort;
            return this;
        }

        public Builder turnUsername(String turnUsername) {
            this.turnUsername = turnUsername;
            return this;
        }

        public Builder turnPassword(String turnPassword) {
            this.turnPassword = turnPassword;
            return this;
        }

        public Builder sipUsername(String sipUsername) {
            this.sipUsername = sipUsername;
            return this;
        }

        /**
         * Each build makes a new instance from the builder's current values, so later setter calls
         * don't change TurnInfo objects already built.
         */
        public TurnInfo build() {
            return new TurnInfo(this);
        }
    }
}
