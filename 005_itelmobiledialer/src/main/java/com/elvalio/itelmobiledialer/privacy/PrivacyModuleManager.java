package com.elvalio.itelmobiledialer.privacy;

import java.util.ArrayList;

/** The privacy module is on once the app gives a hook with the user's credentials and subscribers. */
public class PrivacyModuleManager {

    /** What the privacy packets need from the app. */
    public interface PrivacyHelperDataHook {
        String getUserName();

        String getUserPassword();

        /** The numbers the "my contacts" setting applies to. */
        ArrayList<String> getSubscriberNumbers();
    }

    private static final PrivacyModuleManager instance = new PrivacyModuleManager();
    private volatile PrivacyHelperDataHook privacyHelperDataHook;

    public static PrivacyModuleManager getAccess() {
        return instance;
    }

    public void setPrivacyHelperDataHook(PrivacyHelperDataHook hook) {
        privacyHelperDataHook = hook;
    }

    public PrivacyHelperDataHook getPrivacyHelperDataHook() {
        return privacyHelperDataHook;
    }

    public boolean isModuleEnabled() {
        return privacyHelperDataHook != null;
    }

    public String getDisableCause() {
        return isModuleEnabled() ? "" : "no PrivacyHelperDataHook set";
    }
}
