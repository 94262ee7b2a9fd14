package com.elvalio.itelmobiledialer.websocket.e2e;

import com.elvalio.itelmobiledialer.websocket.database.entities.UserDevice;
import com.elvalio.itelmobiledialer.websocket.database.repo.UserDeviceRepo;
import com.elvalio.itelmobiledialer.websocket.wsdto.WSE2ESignupResponse;
import com.elvalio.itelmobiledialer.websocket.wsdto.models.DeviceInfo;

import timber.log.Timber;

/**
 * Handles the E2E sign-up reply: every device the server lists for the user is stored, our own
 * among them, so UserDeviceRepo.getOwnDeviceId() finds it by our identity key.
 */
public class E2EResponseHandler {

    public static void e2eSignupResponse(WSE2ESignupResponse response) {
        if (response == null) {
            return;
        }
        Timber.i("e2eSignupResponse sts: %s devices: %s", response.getStatus(), response.getDeviceList().size());
        for (DeviceInfo info : response.getDeviceList()) {
            UserDevice device = new UserDevice();
            device.userId = response.getUsername();
            device.userDeviceID = info.getDeviceId();
            device.userIdentityPublicKey = info.getIdentityKey();
            device.deviceDescription = info.getDeviceDesc();
            UserDeviceRepo.get().insertUserDeviceInfo(device);
        }
    }
}
