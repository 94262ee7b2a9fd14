package com.elvalio.itelmobiledialer.processor.phoneemailverification;

/**
 * State of one phone/e-mail verification request: requestNumber 1 asks for a code, 2 sends it;
 * requestType 0 is a phone number, otherwise an e-mail; status -1 while unanswered.
 */
class PhoneEmailVerificationUtil {
    String value;
    String nonce;
    String verificationCode;
    int requestNumber;
    int requestType;
    int status = -1;
    boolean alreadySentFirstStatus;
}
