/*
 * Gives the signalling layer a pull-style source of app data. The layer calls these getters for
 * SDP and location text, operator and country codes, user config, presence, push registration
 * details, file transfer listeners and device flags. The last five members have default bodies, so
 * an implementor may skip them and accept those defaults.
 */
package com.elvalio.itelmobiledialer.signalling.signalListeners;

import androidx.annotation.Nullable;

import com.elvalio.itelmobiledialer.signalling.configuration.UserConfig;
import com.elvalio.itelmobiledialer.signalling.data.PresenceState;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadProgressListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileUploadListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileUploadProgressListener;

import java.io.File;
import java.util.ArrayList;

public interface DynamicDataHook extends BaseSipInterface {
    String getSdpInfo();
    String getLocationInfo();
    void updateLocation();
    boolean getIsReadyToSendSubscribe();
    String getOperatorCode();
    int getUserCountryCode();
    UserConfig getUserConfig();
    long getTimeAdjustment();
    String getPrimaryOperatorCode();
    String getTemporarySignUpPassword();
    PresenceState getPresenceStatus();
    String getPresenceNote();
    String getRoamingDID();
    String getGcmRegistrationId();
    String getGcmRegistrationType();
    FileUploadListener getFileUploadListener();
    FileUploadProgressListener getFileUploadProgressListener();
    FileDownloadListener getFileDownloadListener();
    FileDownloadProgressListener getFileDownloadProgressListener();
    boolean isDialerRunning();
    boolean isSmsAuthEnabled();
    boolean getGsmFlag();
    boolean isFirstRun();
    boolean isDoNotDisturbEnabled();
    File getFilesDirectory();
    boolean isRinging();
    int allowedConcurrentIncomingCall();
    String getAPIKeyForSDK();
    default boolean isGPSEnabled() {
        return true;
    }
    /**
     * May return null, as the default does, so callers must check for null before using the STUN
     * server list.
     */
    @Nullable
    default ArrayList<String> getStunServers() {
        return null;
    }
    default boolean isOpusLowBandwidthModeEnabled() {
        return false;
    }
    /**
     * Defaults to true; like the other defaults, it needs no override when that value fits.
     */
    default boolean isRegistrationAllowed() {
        return true;
    }
    /**
     * The default gives an empty string rather than null.
     */
    default String getNumberForFetchingBalance() {
        return "";
    }
}
