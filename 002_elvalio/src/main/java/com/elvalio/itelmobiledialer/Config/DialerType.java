package com.elvalio.itelmobiledialer.Config;

/** The app's nature, set in DialerConfigurator: a regular dialer or a PBX extension client. */
public enum DialerType {
    Regular,
    Pbx
}
