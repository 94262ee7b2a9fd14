/*
 * A set of constants: a device description built from the build model and manufacturer, string
 * keys for sync times, identity keys and user name, and integer message status codes.
 */
package com.elvalio.itelmobiledialer.imbackend.data;

import android.os.Build;

public interface Constants {
    String model = Build.MODEL;
    String manufacturer = Build.MANUFACTURER;
    /**
     * Joined once when the interface is initialised. For example, a model "M1" and a manufacturer
     * "Acme" give "M1, Acme".
     */
    String deviceDes = model + ", " + manufacturer;
    Integer optKeyCount = 10;
    String lastImHistoryFetchTime = "lastImHistoryFetchTime";
    String oldestMessageThreadTime = "oldestMessageThreadTime";
    String oldestThreadFetched = "oldestThreadFetched";

    String localIdentityPublickKey = "localIdentityPublicKey";
    String localIdentityPrivateKey = "localIdentityPrivateKey";
    String localIdentityKeyPair = "localIdentityKeyPair";
    String localSignaturekey = "localSignatureKey";
    String totalOtpkCount = "totalOtpkCount";
    String localRegistrationId = "localRegistrationId";

    String userName = "userName";

    /**
     * These status codes are distinct labels, not a ranked scale, so compare them for equality
     * only.
     */
    int MESSAGE_STATUS_SENT = 103;
    int MESSAGE_STATUS_UN_DECRYPTABLE = 2;
    int MESSAGE_STATUS_DECRYPTED = 3;
    int MESSAGE_STATUS_FAILED = -1;
    int MESSAGE_STATUS_PENDING = 102;
    int MESSAGE_STATUS_SESSION_ALLOCATED = 104;

}
