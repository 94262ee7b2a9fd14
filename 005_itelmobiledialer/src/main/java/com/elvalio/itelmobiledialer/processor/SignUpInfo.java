package com.elvalio.itelmobiledialer.processor;

/** What a sign-up reply tells about the OTP: the prefix of the calling number of an OTP call, the OTP's length and where it sits. */
public class SignUpInfo {
    private String prefixOfOtpCallNumber;
    private int otpLength;
    private int otpIndex;

    public String getPrefixOfOtpCallNumber() {
        return prefixOfOtpCallNumber;
    }

    public void setPrefixOfOtpCallNumber(String prefixOfOtpCallNumber) {
        this.prefixOfOtpCallNumber = prefixOfOtpCallNumber;
    }

    public int getOtpLength() {
        return otpLength;
    }

    public void setOtpLength(int otpLength) {
        this.otpLength = otpLength;
    }

    public int getOtpIndex() {
        return otpIndex;
    }

    public void setOtpIndex(int otpIndex) {
        this.otpIndex = otpIndex;
    }
}
