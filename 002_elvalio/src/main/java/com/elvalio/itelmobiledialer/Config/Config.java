/*
 * Keeps global dialer settings in static fields: an operator code, a default country, a debug
 * switch and a variant selector. Setters overwrite these settings at runtime.
 */
package com.elvalio.itelmobiledialer.Config;

import android.text.TextUtils;

public class Config {
    public static DialerVariant DIALER_VARIANT = DialerVariant.SALAM;

    public enum DialerVariant {
        SALAM,
        AZERCELL,
    }

    private static String OP_CODE     = "16911";
    private static String BILLING_URL = "http://203.0.113.10/dialer/";
    private static String DEFAULT_COUNTRY = "us";

    private static boolean DEBUG = false;

    public static String getOpCode() {
        return OP_CODE;
    }

    /** The billing/API server's URL as provisioning gave it; BILLING_URL is not used. */
    public static String getBillingUrl() {
        // Fetched from SIPProvider's STUN info on every call rather than cached here.
        return com.elvalio.itelmobiledialer.signalling.SIPProvider.getStunInfo().billingUrl.toString();
    }

    public static String getDefaultCountry() {
        return DEFAULT_COUNTRY;
    }

    public static boolean getDebuggable() {
        return DEBUG;
    }

    /**
     * Blank or null arguments keep the current value, so setConfig("", "bd") changes only the
     * country.
     */
    public static void setConfig(String opCode, String defaultCountry) {
        if (!TextUtils.isEmpty(opCode))
            OP_CODE = opCode;

        if (!TextUtils.isEmpty(defaultCountry))
            DEFAULT_COUNTRY = defaultCountry;
    }

    public static void setDebuggable(boolean debug) {
        DEBUG = debug;
    }
}
