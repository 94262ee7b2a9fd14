/*
 * Envelope for a profile result that pairs a boxed error code, null when absent, with the
 * ProfileInfo it carries; both can be set and read.
 */
package com.elvalio.itelmobiledialer.model;

public class ProfileInfoResponse {

    private Long errorCode;

    private ProfileInfo profileInfo;

    public Long getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(Long errorCode) {
        this.errorCode = errorCode;
    }

    public ProfileInfo getProfileInfo() {
        return profileInfo;
    }

    public void setProfileInfo(ProfileInfo profileInfo) {
        this.profileInfo = profileInfo;
    }
}
