package com.elvalio.itelmobiledialer.referral;

/** The answer to a ReferralAPI report (a referred sign-up, a confirmed invite). */
public interface ReferralAPIListener {
    void onSuccess();

    void onFail();
}
