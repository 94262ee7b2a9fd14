package com.elvalio.itelmobiledialer.websocket.e2e;

import com.elvalio.itelmobiledialer.websocket.wsdto.OTPKeyRequest;
import com.elvalio.itelmobiledialer.websocket.wsdto.WSE2ESignupRequest;

/**
 * The E2E key requests WebSocketManager sends: sign-up (type 51) and a refill of one-time
 * prekeys (type 64). Both generate and store the keys they carry.
 */
public class SendWSE2ERequests {

    public static WSE2ESignupRequest sendWSE2ESignupRequest() {
        return WSE2ESignupRequestBuilder.generateSignupRequest();
    }

    public static OTPKeyRequest getNewOTPKeySendRequest() {
        return WSE2EPreKeyUpdater.generateOTPSaveRequest();
    }
}
