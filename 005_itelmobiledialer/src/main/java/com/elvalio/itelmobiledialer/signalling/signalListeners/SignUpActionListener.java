/*
 * Declares sign-up callbacks for responses, PIN and OTP events, success or failure, stopping
 * retransmission, and status codes. All are abstract.
 */
package com.elvalio.itelmobiledialer.signalling.signalListeners;

public interface SignUpActionListener extends BaseSipInterface {
    /**
     * The response arrives as a raw byte array, with its size given as a separate argument.
     */
    void processAutoSignUp(byte[] signUpResp, int responseDataSize);
    void onSignUpPinReceived(String did, String newPin, String version);
    void onSuccessfulSignUp();
    void onUnsuccessfulSignUp(String userNameUsed);
    void onOTPSendingFailed(int resendTimes);
    void onSignUpAckReceived();
    void onSignUpOTPDelay(int interval);
    void stopSignupRetransmission();
    void onAutoSignupDIDForwardTestCallStatus(boolean isCallSuccessful, String testCallNumber);
    void onClientSignupStatus(int status);
}
