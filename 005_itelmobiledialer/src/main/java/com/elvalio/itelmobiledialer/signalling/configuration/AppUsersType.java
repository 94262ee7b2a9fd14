package com.elvalio.itelmobiledialer.signalling.configuration;

/** Where the SDK takes the users to subscribe to: the phone's contacts or the SIP users the app gives. */
public enum AppUsersType {
    USE_PHONE_CONTACT,
    USE_SIP_USERS
}
