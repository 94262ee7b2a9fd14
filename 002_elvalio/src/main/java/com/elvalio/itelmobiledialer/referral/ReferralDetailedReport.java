package com.elvalio.itelmobiledialer.referral;

/**
 * One event of the referral report: a friend who signed up or confirmed an invite, and the bonus it gave.
 */
public class ReferralDetailedReport {
    private int eventID;
    private double referrerBonusAmount;
    private String friendContact;
    private long eventTime;
    private String friendPin;
    private int channelId;
    private int status;

    public static Builder newBuilder() {
        return new Builder();
    }

    public int getEventID() {
        return eventID;
    }

    public double getReferrerBonusAmount() {
        return referrerBonusAmount;
    }

    public String getFriendContact() {
        return friendContact;
    }

    public long getEventTime() {
        return eventTime;
    }

    public String getFriendPin() {
        return friendPin;
    }

    public int getChannelId() {
        return channelId;
    }

    public int getStatus() {
        return status;
    }

    public static final class Builder {
        private final ReferralDetailedReport report = new ReferralDetailedReport();

        public Builder setEventID(int val) {
            report.eventID = val;
            return this;
        }

        public Builder setReferrerBonusAmount(double val) {
            report.referrerBonusAmount = val;
            return this;
        }

        public Builder setFriendContact(String val) {
            report.friendContact = val;
            return this;
        }

        public Builder setEventTime(long val) {
            report.eventTime = val;
            return this;
        }

        public Builder setFriendPin(String val) {
            report.friendPin = val;
            return this;
        }

        public Builder setChannelId(int val) {
            report.channelId = val;
            return this;
        }

        public Builder setStatus(int val) {
            report.status = val;
            return this;
        }

        public ReferralDetailedReport build() {
            return report;
        }
    }
}
