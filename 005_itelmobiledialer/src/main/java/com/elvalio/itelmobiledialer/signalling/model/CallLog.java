/*
 * A mutable record of one call, held in public fields with defaults, which other code fills in
 * directly. clone gives a field-by-field copy of the record, and toString prints every field for
 * logging. The nested interfaces hold the codes meant for the type field and the callType field.
 */
package com.elvalio.itelmobiledialer.signalling.model;

import androidx.annotation.NonNull;

public class CallLog implements Cloneable {
    public String number;
    /**
     * Holds one of the CallLogType codes; the default 0 is CallLogType.OUTGOING.
     */
    public short type = 0;

    public long id;
    public long time;
    public long duration = 0;
    /**
     * The default 0 equals CallType.PUSH; the int constants widen to this long field on
     * assignment.
     */
    public long callType = 0;
    public boolean callStarted = false;
    public double callRate;
    public boolean isVideoCall;
    public String recordFilePath;
    public String callID;
    public String didNumber = "";
    public String displayName = "";
    public String groupId;
    public String message = "";
    public long uploadLen = 0;
    public long downloadLen = 0;
    public double cost = 0;

    @Override
    @NonNull
    public CallLog clone() {
        CallLog cloneCallLog;
        try {
            // Object.clone copies each field; every field is a primitive or an immutable String,
            // so changing the copy never changes the source.
            cloneCallLog = (CallLog) super.clone();
        } catch (CloneNotSupportedException e) {
            // Unreachable, because the class implements Cloneable; the AssertionError only keeps
            // the compiler satisfied about the checked exception.
            throw new AssertionError();
        }
        return cloneCallLog;
    }

    @Override
    @NonNull
    public String toString() {
        return "CallLog{" +
                "number='" + number + '\'' +
                ", type=" + type +
                ", id=" + id +
                ", time=" + time +
                ", duration=" + duration +
                ", callType=" + callType +
                ", callStarted=" + callStarted +
                ", callRate=" + callRate +
                ", isVideoCall=" + isVideoCall +
                ", recordFilePath='" + recordFilePath + '\'' +
                ", callID='" + callID + '\'' +
                ", didNumber='" + didNumber + '\'' +
                ", displayName='" + displayName + '\'' +
                ", groupId='" + groupId + '\'' +
                ", message='" + message + '\'' +
                ", uploadLen=" + uploadLen +
                ", downloadLen=" + downloadLen +
                ", cost=" + cost +
                '}';
    }

    /**
     * Short codes, matching the short type field.
     */
    public interface CallLogType {
        short OUTGOING = 0;
        short INCOMING = 1;
        short MISSED = 2;
        short CALLTHROUGH = 3;
        short GROUP_CALL = 4;
    }

    /**
     * Values for callType.
     */
    public interface CallType {
        int PUSH = 0;
        int PAID = 1;
    }
}
