package com.elvalio.itelmobiledialer.imbackend.e2e;

import com.elvalio.itelmobiledialer.imbackend.database.entities.UserDevice;
import com.elvalio.itelmobiledialer.imbackend.database.repo.UserDeviceRepo;
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSE2ESignupResponse;
import com.elvalio.itelmobiledialer.imbackend.wsdto.models.DeviceInfo;
import com.elvalio.logger.Timber;

/**
 * Stores what the server answers to the E2E key signup: every registered device of the user, the
 * new own device among them (it is the one carrying the local identity key).
 */
public class E2EResponseHandler {

    private E2EResponseHandler() {
    }

    public static void e2eSignupResponse(WSE2ESignupResponse response) {
        Timber.i("e2eSignupResponse status %s devices %s", response.getStatus(), response.getDeviceList().size());
        for (DeviceInfo deviceInfo : response.getDeviceList()) {
            UserDevice device = new UserDevice();
            device.userId = response.getUsername();
            device.userDeviceID = deviceInfo.getDeviceId();
            device.userIdentityPublicKey = deviceInfo.getIdentityKey();
            device.deviceDescription = deviceInfo.getDeviceDesc();
            UserDeviceRepo.get().insertUserDeviceInfo(device);
        }
    }
}
