/*
 * Shared constants: a device description built from the Build model and manufacturer, a count
 * named optKeyCount, a set of string names, and integer message status codes.
 */
package com.elvalio.itelmobiledialer.websocket.data;

import android.os.Build;

public interface Constants {
    String model = Build.MODEL;
    String manufacturer = Build.MANUFACTURER;
    /**
     * Interface fields are implicitly public static final, so this is built once when the
     * interface initializes, as model, a comma and space, then manufacturer.
     */
    String deviceDes = model + ", " + manufacturer;

    //messaging constants
    Integer optKeyCount = 10;


    String lastImHistoryFetchTime = "lastImHistoryFetchTime";
    String oldestMessageThreadTime="oldestMessageThreadTime";
    String oldestThreadFetched="oldestThreadFetched";
    String localIdentityPublickKey ="localIdentityPublicKey";
    String localIdentityPrivateKey = "localIdentityPrivateKey";
    String localIdentityKeyPair ="localIdentityKeyPair";
    String localSignaturekey ="localSignatureKey";
    String totalOtpkCount ="totalOtpkCount";
    String localRegistrationId ="localRegistrationId";
    String userName ="userName";

    /**
     * The status codes are not contiguous (103, 2, 3, -1, 102, 104), so match them by name and not
     * by range or order.
     */
    int MESSAGE_STATUS_SENT = 103;
    int MESSAGE_STATUS_UN_DECRYPTABLE = 2;
    int MESSAGE_STATUS_DECRYPTED = 3;
    int MESSAGE_STATUS_FAILED = -1;

    int MESSAGE_STATUS_PENDING = 102;
    int MESSAGE_STATUS_SESSION_ALLOCATED = 104;

}
