/*
 * Collects the fields of an INVITE through setters that return the builder for chaining, then
 * buildMessage turns them into a ByteArray of newline-terminated KEY=value lines in a fixed order.
 * From user, to user and call ID are required in every case. Password and from tag are required
 * only when SIPProvider.network is not DU_FREE and the current signaling extension is not "110";
 * this is read from SIPProvider's static state each time the message is built. AC is always
 * written. Other numbers are written only when positive, strings only when non-empty, and flags
 * only when true, so untouched defaults add no line.
 */
package com.elvalio.itelmobiledialer.protocol.builder;

import android.text.TextUtils;

import com.elvalio.itelmobiledialer.signalling.ConnectivityChecker;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;

/**
 * A class to handle all INVITE message construction and parsing logics
 */

public class InviteMessageBuilder {
    private String inviteFromUser = null;
    private String inviteToUser = null;
    private String inviteCallID = null;
    private String inviteFromTAG = null;
    private String invitePassword = null;
    /**
     * Default audio codec. AC is written without any check, so this value is sent even if
     * setInviteCodec is never called.
     */
    private int inviteCodec = 18;
    /**
     * The -1 default keeps the VC line out of the message, because buildMessage writes the video
     * codec only when it is above zero.
     */
    private int inviteVideoCodec = -1;
    /**
     * Written as AS only inside the network and extension branch of buildMessage, and there it is
     * written even when it is 0.
     */
    private int inviteAudioSettings = 0;
    private String inviteDialerLocalIP = null;
    private int inviteDialerLocalPort = 0;
    private int invitePTime = 0;
    private String inviteUserAgent = null;
    private String inviteIMEI = null;
    private boolean inviteRTPProtol = false;
    private boolean inviteRTPRandom = false;
    private boolean inviteRTPDup = false;
    private boolean inviteRTPXor = false;
    private boolean inviteRTPOneByteSequence = false;
    private boolean inviteRTPFixedPort = false;
    private boolean inviteRTPSocial = false;
    private int inviteDummyBigFrame = 0;
    private int inviteRTPHeaderLen = 0;
    private String inviteRTPTCPEncodeExtension = null;
    private String inviteUDPEncodeExtension = null;
    private boolean inviteRandomLengthMedia = false;
    private int inviteRedundantMediaPacketCount = 0;
    private String inviteDialerInfo = null;

    /**
     * This is an inner, non-static class, so it can only be created through a builder instance, as
     * buildMessage does. The prefix gives messages such as "InvalidParameterException: To User not
     * set in Invite message".
     */
    public class InvalidParameterException extends Exception {
        public InvalidParameterException(String message) {
            super("InvalidParameterException: " + message);
        }
    }

    /**
     * Required checks run in the order the lines are written, so the first missing field throws
     * and the partial buffer is dropped. Example with from "u1", to "u2", call ID "c1", extension
     * "110" and nothing else set: INVFR=u1, TO=u2, CI=c1, AC=18, each followed by a newline.
     */
    public ByteArray buildMessage() throws InvalidParameterException {
        ByteArray message = new ByteArray(2000);
        // From User Identity
        if (TextUtils.isEmpty(inviteFromUser)) {
            throw new InvalidParameterException("From User not set in Invite message");
        } else {
            message.append("INVFR=").append(inviteFromUser).append("\n");
        }
        // To User Identity
        if (TextUtils.isEmpty(inviteToUser)) {
            throw new InvalidParameterException("To User not set in Invite message");
        } else {
            message.append("TO=").append(inviteToUser).append("\n");
        }

        // Both conditions must hold to require and write P, FT and AS. On a DU_FREE network, or
        // when the extension equals "110" in any letter case, those three lines are left out and
        // no password is demanded. Because this state is read at build time, the same builder can
        // give different output at different times.
        if (SIPProvider.network != ConnectivityChecker.NetworkType.DU_FREE && !SIPProvider.getProvisioningInfo().getCurrentSignalingExtension().equalsIgnoreCase("110")) {
            // Check and append password in the message
            if (TextUtils.isEmpty(invitePassword)) {
                throw new InvalidParameterException("Password not set in Invite message");
            } else {
                message.append("P=").append(invitePassword).append("\n");
            }
            // Check and append fromTAG in the message
            if (TextUtils.isEmpty(inviteFromTAG)) {
                throw new InvalidParameterException("inviteFromTAG not set in Invite message");
            } else {
                message.append("FT=").append(inviteFromTAG).append("\n");
            }
            //Add audio settings
            message.append("AS=").append(inviteAudioSettings).append("\n");
        }
        // Check and append Invite CallID in the message
        if (TextUtils.isEmpty(inviteCallID)) {
            throw new InvalidParameterException("inviteCallID not set in Invite message");
        } else {
            message.append("CI=").append(inviteCallID).append("\n");
        }
        // Require Codec Information
        message.append("AC=").append(inviteCodec).append("\n");
        // Add Video Codec Information
        if (inviteVideoCodec > 0) {
            message.append("VC=").append(inviteVideoCodec).append("\n");
        }
        // Add Dialer Local IP
        if (!TextUtils.isEmpty(inviteDialerLocalIP)) {
            message.append("LI=").append(inviteDialerLocalIP).append("\n");
        }
        // Add Dialer Local Port
        if (inviteDialerLocalPort > 0) {
            message.append("LP=").append(inviteDialerLocalPort).append("\n");
        }
        // Add PTime
        if (invitePTime > 0) {
            message.append("PT=").append(invitePTime).append("\n");
        }
        // Add UserAgent
        if (!TextUtils.isEmpty(inviteUserAgent)) {
            message.append("UA=").append(inviteUserAgent).append("\n");
        }
        // Add User IMEI
        if (!TextUtils.isEmpty(inviteIMEI)) {
            message.append("IMEI=").append(inviteIMEI).append("\n");
        }
        // Each true flag adds a fixed line ending in =1. False adds nothing, so the receiver can
        // only tell false from an absent field.
        if (inviteRTPProtol) {
            message.append("RP=1\n");
        }
        if (inviteRTPRandom) {
            message.append("RR=1\n");
        }
        if (inviteRTPDup) {
            message.append("RD=1\n");
        }
        if (inviteRTPXor) {
            message.append("RX=1\n");
        }
        if (inviteRTPOneByteSequence) {
            message.append("RO=1\n");
        }
        // DB and RH are counts that are written only when above zero.
        if (inviteDummyBigFrame > 0) {
            message.append("DB=").append(inviteDummyBigFrame).append("\n");
        }
        if (inviteRTPHeaderLen > 0) {
            message.append("RH=").append(inviteRTPHeaderLen).append("\n");
        }
        // The output order comes from these statements, not from the field order: RS comes before
        // RF, and both come after RH.
        if (inviteRTPSocial) {
            message.append("RS=1\n");
        }
        if (inviteRTPFixedPort) {
            message.append("RF=1\n");
        }

        if (inviteRandomLengthMedia) {
            message.append("RL=1\n");
        }
        if (!TextUtils.isEmpty(inviteRTPTCPEncodeExtension)) {
            message.append("RT=").append(inviteRTPTCPEncodeExtension).append("\n");
        }
        if (!TextUtils.isEmpty(inviteUDPEncodeExtension)) {
            message.append("UE=").append(inviteUDPEncodeExtension).append("\n");
        }
        if (inviteRedundantMediaPacketCount > 0) {
            message.append("RPC=").append(inviteRedundantMediaPacketCount).append("\n");
        }
        // Add dialer info
        if (!TextUtils.isEmpty(inviteDialerInfo)) {
            message.append("DI=").append(inviteDialerInfo).append("\n");
        }
        // Every line, including the last, ends with a newline.
        return message;
    }

    public static InviteMessageBuilder parseMessage(ByteArray message) {
        InviteMessageBuilder builder = new InviteMessageBuilder();
        return builder;
    }

    public String getInviteFromTAG() {
        return inviteFromTAG;
    }

    /**
     * Unlike the other setters, this one returns nothing, so it cannot be part of a setter chain
     * and must be called as its own statement.
     */
    public void setInviteFromTAG(String inviteFromTAG) {
        this.inviteFromTAG = inviteFromTAG;
    }

    public String getInviteFromUser() {
        return inviteFromUser;
    }

    /**
     * Setters do no validation; a null or empty value is only reported when buildMessage runs.
     */
    public InviteMessageBuilder setInviteFromUser(String inviteFromUser) {
        this.inviteFromUser = inviteFromUser;
        return this;
    }

    public String getInviteToUser() {
        return inviteToUser;
    }

    public InviteMessageBuilder setInviteToUser(String inviteToUser) {
        this.inviteToUser = inviteToUser;
        return this;
    }

    public String getInviteCallID() {
        return inviteCallID;
    }

    public InviteMessageBuilder setInviteCallID(String inviteCallID) {
        this.inviteCallID = inviteCallID;
        return this;
    }

    public String getInvitePassword() {
        return invitePassword;
    }

    public InviteMessageBuilder setInvitePassword(String invitePassword) {
        this.invitePassword = invitePassword;
        return this;
    }

    public int getInviteCodec() {
        return inviteCodec;
    }

    public InviteMessageBuilder setInviteCodec(int inviteCodec) {
        this.inviteCodec = inviteCodec;
        return this;
    }

    public int getInviteVideoCodec() {
        return inviteVideoCodec;
    }

    /**
     * Pass 0 or a negative value to leave video out of the message.
     */
    public InviteMessageBuilder setInviteVideoCodec(int inviteVideoCodec) {
        this.inviteVideoCodec = inviteVideoCodec;
        return this;
    }

    public int getInviteAudioSettings() {
        return inviteAudioSettings;
    }

    public InviteMessageBuilder setInviteAudioSettings(int inviteAudioSettings) {
        this.inviteAudioSettings = inviteAudioSettings;
        return this;
    }

    public String getInviteDialerLocalIP() {
        return inviteDialerLocalIP;
    }

    public InviteMessageBuilder setInviteDialerLocalIP(String inviteDialerLocalIP) {
        this.inviteDialerLocalIP = inviteDialerLocalIP;
        return this;
    }

    public int getInviteDialerLocalPort() {
        return inviteDialerLocalPort;
    }

    /**
     * Values up to 0 leave LP out. No upper bound is checked.
     */
    public InviteMessageBuilder setInviteDialerLocalPort(int inviteDialerLocalPort) {
        this.inviteDialerLocalPort = inviteDialerLocalPort;
        return this;
    }

    public int getInvitePTime() {
        return invitePTime;
    }

    /**
     * A value of 0 or less means no PT line.
     */
    public InviteMessageBuilder setInvitePTime(int invitePTime) {
        this.invitePTime = invitePTime;
        return this;
    }

    public String getInviteUserAgent() {
        return inviteUserAgent;
    }

    public InviteMessageBuilder setInviteUserAgent(String inviteUserAgent) {
        this.inviteUserAgent = inviteUserAgent;
        return this;
    }

    public String getInviteIMEI() {
        return inviteIMEI;
    }

    public InviteMessageBuilder setInviteIMEI(String inviteIMEI) {
        this.inviteIMEI = inviteIMEI;
        return this;
    }

    public boolean isInviteRTPProtol() {
        return inviteRTPProtol;
    }

    public InviteMessageBuilder setInviteRTPProtol(boolean inviteRTPProtol) {
        this.inviteRTPProtol = inviteRTPProtol;
        return this;
    }

    public boolean isInviteRTPRandom() {
        return inviteRTPRandom;
    }

    public InviteMessageBuilder setInviteRTPRandom(boolean inviteRTPRandom) {
        this.inviteRTPRandom = inviteRTPRandom;
        return this;
    }

    public boolean isInviteRTPDup() {
        return inviteRTPDup;
    }

    public InviteMessageBuilder setInviteRTPDup(boolean inviteRTPDup) {
        this.inviteRTPDup = inviteRTPDup;
        return this;
    }

    public boolean isInviteRTPXor() {
        return inviteRTPXor;
    }

    public InviteMessageBuilder setInviteRTPXor(boolean inviteRTPXor) {
        this.inviteRTPXor = inviteRTPXor;
        return this;
    }

    public boolean isInviteRTPOneByteSequence() {
        return inviteRTPOneByteSequence;
    }

    public InviteMessageBuilder setInviteRTPOneByteSequence(boolean inviteRTPOneByteSequence) {
        this.inviteRTPOneByteSequence = inviteRTPOneByteSequence;
        return this;
    }

    public boolean isInviteRTPFixedPort() {
        return inviteRTPFixedPort;
    }

    public InviteMessageBuilder setInviteRTPFixedPort(boolean inviteRTPFixedPort) {
        this.inviteRTPFixedPort = inviteRTPFixedPort;
        return this;
    }

    public boolean isInviteRTPSocial() {
        return inviteRTPSocial;
    }

    public InviteMessageBuilder setInviteRTPSocial(boolean inviteRTPSocial) {
        this.inviteRTPSocial = inviteRTPSocial;
        return this;
    }

    public int getInviteDummyBigFrame() {
        return inviteDummyBigFrame;
    }

    /**
     * A value of 0 or less means no DB line.
     */
    public InviteMessageBuilder setInviteDummyBigFrame(int inviteDummyBigFrame) {
        this.inviteDummyBigFrame = inviteDummyBigFrame;
        return this;
    }

    public int getInviteRTPHeaderLen() {
        return inviteRTPHeaderLen;
    }

    /**
     * A value of 0 or less means no RH line.
     */
    public InviteMessageBuilder setInviteRTPHeaderLen(int inviteRTPHeaderLen) {
        this.inviteRTPHeaderLen = inviteRTPHeaderLen;
        return this;
    }

    public String getInviteRTPTCPEncodeExtension() {
        return inviteRTPTCPEncodeExtension;
    }

    public InviteMessageBuilder setInviteRTPTCPEncodeExtension(String inviteRTPTCPEncodeExtension) {
        this.inviteRTPTCPEncodeExtension = inviteRTPTCPEncodeExtension;
        return this;
    }

    public InviteMessageBuilder setInviteUDPEncodeExtension(String inviteUDPEncodeExtension) {
        this.inviteUDPEncodeExtension = inviteUDPEncodeExtension;
        return this;
    }

    public InviteMessageBuilder setInviteRandomLengthMedia(boolean inviteRandomLengthMedia) {
        this.inviteRandomLengthMedia = inviteRandomLengthMedia;
        return this;
    }

    /**
     * A count of 0 or less means no RPC line.
     */
    public InviteMessageBuilder setInviteRedundantMediaPacketCount(int inviteRedundantMediaPacketCount) {
        this.inviteRedundantMediaPacketCount = inviteRedundantMediaPacketCount;
        return this;
    }

    /**
     * DI is the last line buildMessage writes when it is set.
     */
    public InviteMessageBuilder setInviteDialerInfo(String inviteDialerInfo) {
        this.inviteDialerInfo = inviteDialerInfo;
        return this;
    }
}
