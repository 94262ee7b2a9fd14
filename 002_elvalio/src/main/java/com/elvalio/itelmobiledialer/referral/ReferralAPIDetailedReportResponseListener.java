package com.elvalio.itelmobiledialer.referral;

import java.util.List;

/** The answer to ReferralAPI's detailed-report request. */
public interface ReferralAPIDetailedReportResponseListener {
    void onSuccess(List<ReferralDetailedReport> reports);

    void onFail();
}
