/*
 * Holds four strings that are set once in a constructor and then only read through getters. The
 * three-argument constructor delegates to the four-argument one and reuses the user name as the
 * caller ID.
 */
package com.elvalio.itelmobiledialer.signalling.configuration;

/**
 * The signed-in user's SIP credentials as the app hands them to the SDK (DynamicDataHook.getUserConfig()).
 */
public class UserConfig {

    private final String userName;
    private final String userPassword;
    private final String callerId;
    private final String phoneNumber;

    public UserConfig(String userName, String userPassword, String phoneNumber) {
        // The user name fills the caller ID slot, so new UserConfig("u1", "pw", "555") returns
        // "u1" from both getUserName and getCallerId.
        this(userName, userPassword, userName, phoneNumber);
    }

    public UserConfig(String userName, String userPassword, String callerId, String phoneNumber) {
        this.userName = userName;
        this.userPassword = userPassword;
        this.callerId = callerId;
        this.phoneNumber = phoneNumber;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public String getCallerId() {
        return callerId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
