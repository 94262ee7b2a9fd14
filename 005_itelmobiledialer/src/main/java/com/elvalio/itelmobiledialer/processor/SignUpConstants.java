/*
 * Gives each sign-up, verification and log-out request kind a fixed integer code from 100 to 106,
 * which getType returns.
 */
package com.elvalio.itelmobiledialer.processor;

public interface SignUpConstants {
    public static enum REQUEST_TYPE {
        SIGNUP_REQUEST(100),
        REGISTRATION_VERIFICATION_REQUEST(101),
        VOICE_CALL_REQUEST(102),
        SIGN_UP_BY_OTP_IN_CALL_REQUEST(103),
        LOG_OUT_REQUEST(104),
        SIGN_UP_BY_OTP_IN_HUAWEI_REQUEST(105),
        SIGN_UP_BY_OTP_IN_WHATS_APP_REQUEST(106);
        /**
         * Set once by the constructor, and each constant gets a distinct value.
         */
        private final int requestType;

        REQUEST_TYPE(int type) {
            this.requestType = type;
        }

        public int getType() {
            return this.requestType;
        }
    }
}
