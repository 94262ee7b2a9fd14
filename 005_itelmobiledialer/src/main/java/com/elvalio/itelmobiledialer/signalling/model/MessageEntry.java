/*
 * Mutable record of one IM, filled and read directly through its public fields. Only
 * isReadyForView has a non-zero default and a setter. toString prints a subset of the fields for
 * logging.
 */
package com.elvalio.itelmobiledialer.signalling.model;

/**
 * One IM as the SDK hands it to the app's store (DatabaseHook) and reads it back.
 */
public class MessageEntry {
    public String number;
    public String groupId;
    public String callerId;
    public String content;
    public String longMessage;
    public String filePath;
    public String quoteData;
    public String quoteFromUser;
    public String ocid;
    public String qcid;
    public String confideFileName;
    public long time;
    public long recvTime;
    public long futureSendTime;
    public long burnTimerMillis;
    public int type;
    public int status;
    public int delivery_status;
    public int isEncrypted;
    public int editCount;
    /**
     * Starts at 1, while every other numeric field starts at 0 unless it is set.
     */
    public int isReadyForView = 1;
    public short sendOriginalTimestampFlag;
    public short isMulticast;
    public boolean isGroup;
    public boolean isConfide;

    public void setIsReadyForView(int isReadyForView) {
        this.isReadyForView = isReadyForView;
    }

    @Override
    public String toString() {
        // Prints only caller ID, number, group, type, delivery status and file path, and leaves
        // content, long text and all timing fields out.
        return "MessageEntry{" + callerId + ", " + number + ", group=" + groupId + ", type=" + type
                + ", delivery_status=" + delivery_status + ", filePath=" + filePath + '}';
    }
}
