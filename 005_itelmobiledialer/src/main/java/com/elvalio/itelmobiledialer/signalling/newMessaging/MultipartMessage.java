/*
 * Plain data holder for one stored message part: private fields behind matching getters and
 * setters, with no checks, logic or shared state between them.
 */
package com.elvalio.itelmobiledialer.signalling.newMessaging;

/** One part of a split IM as it is kept in the multipart store (sdkdb MultiPartMessage). */
public class MultipartMessage {
    /**
     * Each String field starts as empty text, so its getter returns null only after the matching
     * setter was given null.
     */
    private String callerID = "";
    private String callerIDLocal = "";
    private String number = "";
    private String groupID = "";
    private String fromTag = "";
    private String content = "";
    /**
     * Nothing here relates multipartNumber to totalParts or checks a range; a fresh object holds 0
     * in both.
     */
    private int multipartNumber;
    private int totalParts;
    /**
     * isDeCrypted and isOutgoing are ints rather than booleans, start at 0, and their setters
     * accept any value.
     */
    private int isDeCrypted;
    private int isOutgoing;
    /**
     * date starts at 0 and no unit is enforced here.
     */
    private long date;

    public String getCallerID() { return callerID; }
    public void setCallerID(String callerID) { this.callerID = callerID; }
    public String getCallerIDLocal() { return callerIDLocal; }
    public void setCallerIDLocal(String callerIDLocal) { this.callerIDLocal = callerIDLocal; }
    public String getNumber() { return number; }
    public void setNumber(String number) { this.number = number; }
    public String getGroupID() { return groupID; }
    public void setGroupID(String groupID) { this.groupID = groupID; }
    public String getFromTag() { return fromTag; }
    public void setFromTag(String fromTag) { this.fromTag = fromTag; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public int getMultipartNumber() { return multipartNumber; }
    public void setMultipartNumber(int multipartNumber) { this.multipartNumber = multipartNumber; }
    public int getTotalParts() { return totalParts; }
    public void setTotalParts(int totalParts) { this.totalParts = totalParts; }
    public int getIsDeCrypted() { return isDeCrypted; }
    public void setIsDeCrypted(int isDeCrypted) { this.isDeCrypted = isDeCrypted; }
    public int getIsOutgoing() { return isOutgoing; }
    public void setIsOutgoing(int isOutgoing) { this.isOutgoing = isOutgoing; }
    public long getDate() { return date; }
    public void setDate(long date) { this.date = date; }
}
