/*
 * Holds one signalling message as public, mutable fields with matching getters and setters: sender
 * and recipient identifiers, the raw body as a ByteArray, and group, timing, edit, multipart,
 * encryption and delivery values. Callers fill the fields directly or through the setters, then
 * call toSDKMessageEntry to copy them into an SDKMessageEntry, where the byte bodies become
 * strings and a null status becomes INVALID. clone makes a shallow copy, so both copies share the
 * same ByteArray objects. dump and toString render the fields as text, dump with CRLF line ends
 * and a shorter field list.
 */
package com.elvalio.itelmobiledialer.signalling.message;

import com.elvalio.itelmobiledialer.sdkdb.entities.SDKMessageEntry;
import com.elvalio.itelmobiledialer.signalling.data.MessageStatus;
import com.elvalio.itelmobiledialer.signalling.data.MessageType;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;

import java.io.Serializable;

@SuppressWarnings("unused")
public class Message implements Serializable, Cloneable {
    /**
     * These identifiers start as null, and toSDKMessageEntry passes nulls through unchanged.
     */
    public String fromUser;
    public String user;
    public String branch;
    public String fromTag;
    public String toTag;
    public String callID;

    /**
     * Raw message body; toSDKMessageEntry stores only its toString() text, or an empty string when
     * it is null.
     */
    public ByteArray msgContent;

    /**
     * The group strings start as empty strings, while groupMembers below starts as null, so a
     * reader of groupMembers must allow for null.
     */
    public String groupId = "";
    public String groupName = "";
    public String groupType = "";
    public String filePath = "";
    public String groupMembers;

    /**
     * The three timestamps start at 0 and are copied unchanged into the entry; no conversion is
     * applied to them here.
     */
    public long timeStamp;
    public long sendInFutureTimeStamp;
    public long oldTimeStamp;
    public int editCount;
    public int getFullMessageAvailable() {
        return fullMessageAvailable;
    }

    public void setFullMessageAvailable(int fullMessageAvailable) {
        this.fullMessageAvailable = fullMessageAvailable;
    }

    /**
     * Starts at 1 and is copied unchanged into the entry; it is declared after its accessors,
     * which only read and write it.
     */
    public int fullMessageAvailable = 1;

    /**
     * sequenceNumber starts at 100, not 0, so a message whose setter is never called still carries
     * 100.
     */
    public int e2e = 0;
    public int sequenceNumber = 100;
    /**
     * Marked volatile so a write from one thread, for example through setSuccessful, is seen by
     * other threads calling isSuccessful() without a lock; it does not make a read-then-write
     * atomic.
     */
    public volatile boolean isSuccessful;
    /**
     * Both enums start at INVALID; toSDKMessageEntry maps a null status back to INVALID but passes
     * a null msgType through.
     */
    public MessageType msgType = MessageType.INVALID;
    public MessageStatus msgStatus = MessageStatus.INVALID;
    public boolean multiPart;

    public boolean isMultiPart() {
        return multiPart;
    }

    public void setMultiPart(boolean multiPart) {
        this.multiPart = multiPart;
    }

    /**
     * Returns true for a message that is not multipart. For a multipart one it returns true only
     * when multiPartNumber, trimmed and compared case-insensitively, is "1": " 1 " gives true and
     * "2" gives false. When multiPart is true, multiPartNumber must be non-null, or trim() throws
     * NullPointerException.
     */
    public boolean ifSinglePartMessageOrFirstMessageInCaseOfMultipartMessage()
    {
        if(false == multiPart)
        {
            return true;
        }
        else
        {
            return multiPartNumber.trim().equalsIgnoreCase("1");
        }
    }

    public String getMultiPartNumber() {
        return multiPartNumber;
    }

    public void setMultiPartNumber(String multiPartNumber) {
        this.multiPartNumber = multiPartNumber;
    }

    /**
     * Kept as a String rather than a number and null until set; only the trimmed text "1" marks
     * the first part.
     */
    public String multiPartNumber;
    /**
     * Starts true and has only a getter, so it changes only through a direct write to this public
     * field.
     */
    public boolean isDecrypted = true;

    /**
     * ocid, qcid, qMIMEType and msgOriginator start as empty strings; orgmessage is a second
     * ByteArray body, converted to text the same way as msgContent in toSDKMessageEntry.
     */
    public String ocid = "";
    public ByteArray orgmessage;
    public String qcid = "";
    public String qMIMEType = "";
    public String msgOriginator = "";
    /**
     * lastSentTime and retransmissionCount have no accessors and are set directly;
     * toSDKMessageEntry and toString read them, but dump does not.
     */
    public long lastSentTime = 0L;
    public short multicast = 0;
    /**
     * broadCastID starts at -1 and multicast at 0; both are copied unchanged into the entry.
     */
    public long broadCastID = -1;
    /**
     * These three fields are package-private, so code outside this package reaches them only
     * through their accessors. isConfideChat is kept as an int here.
     */
    int isConfideChat = 0;
    String confideFileName = "";
    short sendOriginalTimestampFlag;
    public long retransmissionCount = 0;

    public long getBurnTimerMillis() {
        return burnTimerMillis;
    }

    public void setBurnTimerMillis(long burnTimerMillis) {
        this.burnTimerMillis = burnTimerMillis;
    }

    /**
     * Starts at -1; it is copied into the entry and shown by toString, but dump leaves it out.
     */
    public long burnTimerMillis = -1;


    public String getFromUser() {
        return fromUser;
    }

    public String getUser() {
        return user;
    }

    public String getFromTag() {
        return fromTag;
    }

    public String getToTag() {
        return toTag;
    }

    public String getCallID() {
        return callID;
    }

    public ByteArray getMsgContent() {
        return msgContent;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public long getSendInFutureTimeStamp() {
        return sendInFutureTimeStamp;
    }

    public long getOldTimeStamp() {
        return oldTimeStamp;
    }

    public int getEditCount() {
        return editCount;
    }

    public void setSendInFutureTimeStamp(long sendInFutureTimeStamp) {
        this.sendInFutureTimeStamp = sendInFutureTimeStamp;
    }

    public void setOldTimeStamp(long oldTimeStamp) {
        this.oldTimeStamp = oldTimeStamp;
    }

    public void setEditCount(int editCount) {
        this.editCount = editCount;
    }

    public int getSequenceNumber() {
        return sequenceNumber;
    }

    public boolean isSuccessful() {
        return isSuccessful;
    }

    public MessageType getMsgType() {
        return msgType;
    }

    public MessageStatus getMsgStatus() {
        return msgStatus;
    }

    public void setFromUser(String fromUser) {
        this.fromUser = fromUser;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setFromTag(String fromTag) {
        this.fromTag = fromTag;
    }

    public void setToTag(String toTag) {
        this.toTag = toTag;
    }

    public void setCallID(String callID) {
        this.callID = callID;
    }

    public void setMsgContent(ByteArray msgContent) {
        this.msgContent = msgContent;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setSequenceNumber(int sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public void setSuccessful(boolean Successful) {
        this.isSuccessful = Successful;
    }

    public void setMsgType(MessageType msgType) {
        this.msgType = msgType;
    }

    public void setMsgStatus(MessageStatus msgStatus) {
        this.msgStatus = msgStatus;
    }

    public String getBranch() {
        return branch;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupMembers() {
        return groupMembers;
    }

    public void setGroupMembers(String groupMembers) {
        this.groupMembers = groupMembers;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getE2E() {
        return e2e;
    }

    public void setE2E(int val) {
        e2e = val;
    }

    public boolean getIsDecrypted() {
        return isDecrypted;
    }

    public void setOcid(String ocid) {
        this.ocid = ocid;
    }

    public String getOcid() {
        return ocid;
    }

    public void setOrgmessage(ByteArray orgmessage) {
        this.orgmessage = orgmessage;
    }

    public ByteArray getOrgmessage() {
        return orgmessage;
    }

    public void setQcid(String qcid) {
        this.qcid = qcid;
    }

    public String getQcid() {
        return qcid;
    }

    public void setqMIMEType(String qMIMEType) {
        this.qMIMEType = qMIMEType;
    }

    public String getqMIMEType() {
        return qMIMEType;
    }

    public void setMsgOriginator(String msgOriginator) {
        this.msgOriginator = msgOriginator;
    }

    public String getMsgOriginator() {
        return msgOriginator;
    }

    /**
     * Reads isMultipartLong, a flag separate from multiPart; each is stored and copied on its own,
     * and nothing here keeps the two consistent.
     */
    public boolean isMultipartLong()
    {
        return isMultipartLong ;
    }

    public void setMultipartLong(boolean val)
    {
        this.isMultipartLong= val;
    }

    public int getIsConfideChat()
    {
        return isConfideChat ;
    }

    public void setIsConfideChat(int val)
    {
        this.isConfideChat = val;
    }

    public void setConfideFileName(String fname)
    {
        this.confideFileName = fname;
    }

    public short getSendOriginalTimestampFlag() {
        return sendOriginalTimestampFlag;
    }

    public void setSendOriginalTimestampFlag(short sendOriginalTimestampFlag) {
        this.sendOriginalTimestampFlag = sendOriginalTimestampFlag;
    }

    public short getMulticast() {
        return multicast;
    }

    public void setMulticast(short val)
    {
        multicast = val;
    }

    public long getBroadCastID()
    {
        return broadCastID;
    }

    public void setBroadCastID(long val)
    {
        broadCastID = val;
    }

    public String getConfideFileName()
    {
        return confideFileName;
    }

    /**
     * The explicit false matches Java's default for a boolean field.
     */
    public boolean isMultipartLong = false;


    /**
     * Object.clone copies each field value, so the copy shares msgContent, orgmessage and the
     * other references with this message. Changing a ByteArray's contents through one copy shows
     * in the other, while assigning a new value to a field does not. If super.clone throws, the
     * exception is swallowed and null is returned, so callers must check for null.
     */
    public Object clone() {
        try {
            return super.clone();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Builds a new SDKMessageEntry on each call, reading most values through the getters and the
     * rest straight from the fields. The entry receives the bodies only as text, not the ByteArray
     * objects, so later changes to this message's bodies do not reach it.
     */
    public SDKMessageEntry toSDKMessageEntry() {
        SDKMessageEntry entry = new SDKMessageEntry();
        entry.setFromUser(getFromUser());
        entry.setUser(getUser());
        entry.setBranch(getBranch());
        entry.setFromTag(getFromTag());
        entry.setToTag(getToTag());
        entry.setCallID(getCallID());
        // The null check avoids calling toString on null, which would throw; a missing body
        // reaches the entry as an empty string.
        entry.setMsgContent((getMsgContent() != null) ? getMsgContent().toString() : "");
        entry.setGroupId(getGroupId());
        entry.setGroupName(getGroupName());
        entry.setGroupType(getGroupType());
        entry.setFilePath(getFilePath());
        entry.setGroupMembers(getGroupMembers());
        entry.setTimeStamp(getTimeStamp());
        entry.setSendInFutureTimeStamp(getSendInFutureTimeStamp());
        entry.setOldTimeStamp(getOldTimeStamp());
        entry.setEditCount(getEditCount());
        entry.setE2E(getE2E());
        entry.setSequenceNumber(getSequenceNumber());
        entry.setSuccessful(isSuccessful());
        entry.setMsgType(getMsgType());
        // Only the status gets a null fallback here; the type set just above is passed as it is.
        entry.setMsgStatus(getMsgStatus() != null ? getMsgStatus() : MessageStatus.INVALID);
        entry.setMultiPart(isMultiPart());
        entry.setMultiPartNumber(getMultiPartNumber());
        entry.setDecrypted(getIsDecrypted());
        entry.setOcid(getOcid());
        entry.setOrgmessage((getOrgmessage() != null) ? getOrgmessage().toString() : "");
        entry.setQcid(getQcid());
        entry.setqMIMEType(getqMIMEType());
        entry.setMsgOriginator(getMsgOriginator());
        entry.setLastSentTime(lastSentTime);
        entry.setMulticast(multicast);
        entry.setBroadCastID(broadCastID);
        // The int flag becomes a boolean: 1 maps to true, while 0, 2 or any other value maps to
        // false.
        entry.setConfideChat(isConfideChat == 1);
        entry.setConfideFileName(confideFileName);
        entry.setSendOriginalTimestampFlag(sendOriginalTimestampFlag);
        entry.setRetransmissionCount(retransmissionCount);
        entry.setBurnTimerMillis(burnTimerMillis);
        entry.setFullMessageAvailable(fullMessageAvailable);
        entry.setMultipartLong(isMultipartLong);
        return entry;
    }

    /**
     * Writes one "name: value" line per field, each ending in CRLF; null fields print as "null"
     * and the ByteArray fields through their toString. It lists fewer fields than toString:
     * lastSentTime, retransmissionCount, burnTimerMillis, fullMessageAvailable and isMultipartLong
     * are left out.
     */
    public String dump() {
        StringBuilder sb = new StringBuilder();
        sb.append("fromUser: ").append(fromUser).append("\r\n")
                .append("user: ").append(user).append("\r\n")
                .append("branch: ").append(branch).append("\r\n")
                .append("fromTag: ").append(fromTag).append("\r\n")
                .append("toTag: ").append(toTag).append("\r\n")
                .append("callID: ").append(callID).append("\r\n")
                .append("msgContent: ").append(msgContent).append("\r\n")
                .append("groupId: ").append(groupId).append("\r\n")
                .append("groupName: ").append(groupName).append("\r\n")
                .append("groupType: ").append(groupType).append("\r\n")
                .append("filePath: ").append(filePath).append("\r\n")
                .append("groupMembers: ").append(groupMembers).append("\r\n")
                .append("timeStamp: ").append(timeStamp).append("\r\n")
                .append("sendInFutureTimeStamp: ").append(sendInFutureTimeStamp).append("\r\n")
                .append("oldTimeStamp: ").append(oldTimeStamp).append("\r\n")
                .append("editCount: ").append(editCount).append("\r\n")
                .append("e2e: ").append(e2e).append("\r\n")
                .append("sequenceNumber: ").append(sequenceNumber).append("\r\n")
                .append("isSuccessful: ").append(isSuccessful).append("\r\n")
                .append("msgType: ").append(msgType).append("\r\n")
                .append("msgStatus: ").append(msgStatus).append("\r\n")
                .append("multiPart: ").append(multiPart).append("\r\n")
                .append("multiPartNumber: ").append(multiPartNumber).append("\r\n")
                .append("isConfideChat: ").append(isConfideChat).append("\r\n")
                .append("confideFileName: ").append(confideFileName).append("\r\n")
                .append("sendOriginalTimestampFlag: ").append(sendOriginalTimestampFlag).append("\r\n")
                .append("isDecrypted: ").append(isDecrypted).append("\r\n")
                .append("ocid: ").append(ocid).append("\r\n")
                .append("orgmessage: ").append(orgmessage).append("\r\n")
                .append("qcid: ").append(qcid).append("\r\n")
                .append("qMIMEType: ").append(qMIMEType).append("\r\n")
                .append("multicast: ").append(multicast).append("\r\n")
                .append("broadCastID: ").append(broadCastID).append("\r\n")
                .append("msgOriginator: ").append(msgOriginator)
                .append("\r\n");
        return sb.toString();
    }

    /**
     * Renders the fields as Message{...}, with a comma and newline before each field after the
     * first and single quotes around String values. Unlike dump, it includes lastSentTime,
     * retransmissionCount, burnTimerMillis, fullMessageAvailable and isMultipartLong.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Message{");
        sb.append("fromUser='").append(fromUser).append('\'');
        sb.append(",\n user='").append(user).append('\'');
        sb.append(",\n branch='").append(branch).append('\'');
        sb.append(",\n fromTag='").append(fromTag).append('\'');
        sb.append(",\n toTag='").append(toTag).append('\'');
        sb.append(",\n callID='").append(callID).append('\'');
        sb.append(",\n msgContent=").append(msgContent);
        sb.append(",\n groupId='").append(groupId).append('\'');
        sb.append(",\n groupName='").append(groupName).append('\'');
        sb.append(",\n groupType='").append(groupType).append('\'');
        sb.append(",\n filePath='").append(filePath).append('\'');
        sb.append(",\n groupMembers='").append(groupMembers).append('\'');
        sb.append(",\n timeStamp=").append(timeStamp);
        sb.append(",\n sendInFutureTimeStamp=").append(sendInFutureTimeStamp);
        sb.append(",\n oldTimeStamp=").append(oldTimeStamp);
        sb.append(",\n editCount=").append(editCount);
        sb.append(",\n e2e=").append(e2e);
        sb.append(",\n sequenceNumber=").append(sequenceNumber);
        sb.append(",\n isSuccessful=").append(isSuccessful);
        sb.append(",\n msgType=").append(msgType);
        sb.append(",\n msgStatus=").append(msgStatus);
        sb.append(",\n multiPart=").append(multiPart);
        sb.append(",\n multiPartNumber='").append(multiPartNumber).append('\'');
        sb.append(",\n isDecrypted=").append(isDecrypted);
        sb.append(",\n ocid='").append(ocid).append('\'');
        sb.append(",\n orgmessage=").append(orgmessage);
        sb.append(",\n qcid='").append(qcid).append('\'');
        sb.append(",\n qMIMEType='").append(qMIMEType).append('\'');
        sb.append(",\n msgOriginator='").append(msgOriginator).append('\'');
        sb.append(",\n lastSentTime=").append(lastSentTime);
        sb.append(",\n multicast=").append(multicast);
        sb.append(",\n broadCastID=").append(broadCastID);
        sb.append(",\n isConfideChat=").append(isConfideChat);
        sb.append(",\n confideFileName='").append(confideFileName).append('\'');
        sb.append(",\n sendOriginalTimestampFlag=").append(sendOriginalTimestampFlag);
        sb.append(",\n retransmissionCount=").append(retransmissionCount);
        sb.append(",\n burnTimerMillis=").append(burnTimerMillis);
        sb.append(",\n fullMessageAvailable=").append(fullMessageAvailable);
        sb.append(",\n isMultipartLong=").append(isMultipartLong);
        sb.append('}');
        return sb.toString();
    }
}
