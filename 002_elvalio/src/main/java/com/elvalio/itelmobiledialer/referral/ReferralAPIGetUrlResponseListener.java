package com.elvalio.itelmobiledialer.referral;

/** The answer to ReferralAPI's refer-URL request. */
public interface ReferralAPIGetUrlResponseListener {
    void onSuccess(ReferralIdPack referralIdPack);

    void onFail();
}
