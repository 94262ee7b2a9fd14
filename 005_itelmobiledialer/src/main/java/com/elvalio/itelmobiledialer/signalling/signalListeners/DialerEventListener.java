/*
 * Declares callbacks for dialer-level events: subscriber and profile-picture handling, presence
 * updates, chat and file-transfer feature toggles, registration and login results, SMS responses
 * and PIN status. All are abstract, with no default bodies.
 */
package com.elvalio.itelmobiledialer.signalling.signalListeners;

import com.elvalio.itelmobiledialer.signalling.data.PresenceState;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;

import java.io.File;

public interface DialerEventListener extends BaseSipInterface {
    void onAudioRecordFileCreated(File path, String fileName);
    void addSubscriber(String toNumber);
    void deleteSubscriber(String number);
    void downloadProfilePicture(final String number);
    void deleteProfilePic(final String number);
    /**
     * This overload of downloadProfilePicture adds a custom path; the one-argument form takes only
     * the number.
     */
    void downloadProfilePicture(final String toGet, final String customPath);
    void updatePresenceState(String from, PresenceState presenceStatus, String note, long timestamp);
    void handleChatFeature(boolean isChatDisabled);
    void handleFileTransferFeature(boolean isFtDisabled);
    void fireRegisteredEvent();
    void onInvalidLogin(int loginType, String reason);
    void didSetSuccessfully();
    void periodicMethodFromRegistrationThreadIntervalOneSec();
    void sendingPublish(int expiry);
    void processSmsResponse(ByteArray resp);
    void updatePINStatus(int pinStatus);
    void pinPasswordExpired();
}
