/*
 * Declares UI callbacks for the signalling layer: resetting text, registration and display status,
 * call rate and package info during calls, disconnect errors, splash, welcome, and country or SIM
 * dialogs. All are abstract.
 */
package com.elvalio.itelmobiledialer.signalling.signalListeners;

import com.elvalio.itelmobiledialer.signalling.data.DisplayStatus;

public interface GUIActionListener extends BaseSipInterface {
    void resetText();
    void updateRegistrationImage(boolean regisStatus);
    void updateDisplayStatus(DisplayStatus displayStatus);
    void getOperatorCodeFromUser();
    void updateCallRateDuringCall(String callRate);
    void updateCallPackageDuringCall(String callPackage);
    /**
     * Takes the package, talk time, rate, expiry, unit and suffix as Strings, and updateTime as a
     * long.
     */
    void updateCallPackageTalktimeRateDuration(final String packageText, final String talkTime, final String callRate, final String expiryDate, final long updateTime,
                                               final String callRateUnit, final String suffix);
    void callDisconnectedWithErrorMessage(final int code, final String errorText);
    void stopSplashScreen();
    void showWelcomeMessage(String did, String password);
    void showCountryNotAllowedDialog(String country_iso);
    void showSimCardNotAvailAbleDialog();
}
