/*
 * Fixed set of dialer variant names; the constants carry no data or behaviour.
 */
package com.elvalio.itelmobiledialer.signalling.configuration;

public enum DialerType {
    EXPRESS_GOLD,
    EXPRESS_PLATINUM,
    PLUS_GOLD,
    PLUS_PLATINUM,
    APP_SPECIFIC,
    TEST, BABILON_M, KLOUDTALK, BTCL, AMBERIT_KT, TELOZ, CUSTOM_PROVISIONING;
}
