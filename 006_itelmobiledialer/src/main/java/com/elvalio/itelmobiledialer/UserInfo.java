package com.elvalio.itelmobiledialer;

/**
 * The SIP credentials the SDK starts with: ReveSdkSIPWrapper.startSIP copies them into UserDataManager and
 * registers with them; logOut clears them. The host (service.DialerService) sets them before startSIP.
 */
public final class UserInfo {
    private static volatile String username = "";
    private static volatile String password = "";

    private UserInfo() {
    }

    public static String getUsername() {
        return username;
    }

    public static void setUsername(String value) {
        username = value == null ? "" : value;
    }

    public static String getPassword() {
        return password;
    }

    public static void setPassword(String value) {
        password = value == null ? "" : value;
    }
}
