/*
 * Plain holder for one fetched-history range. The id and the owning chat are fixed at
 * construction, while both bounds and the group flag can be changed afterwards, so a stored range
 * can be moved in place.
 */
package com.elvalio.itelmobiledialer.processor.historyfetching;

/** A range of a chat's history (start..end, ms) that is known to be fetched; id is its timeline row id. */
public class IMTimeLineItem {
    private final String id;
    private final String userIDorGroupID;
    /**
     * Nothing here keeps dateStart at or before dateEnd.
     */
    private long dateStart;
    private long dateEnd;
    private boolean isGroup;

    /**
     * The four-argument form leaves isGroup false, so the owner id is treated as a user's, not a
     * group's.
     */
    public IMTimeLineItem(String id, long dateStart, long dateEnd, String userIDorGroupID) {
        this(id, dateStart, dateEnd, userIDorGroupID, false);
    }

    public IMTimeLineItem(String id, long dateStart, long dateEnd, String userIDorGroupID, boolean isGroup) {
        this.id = id;
        this.dateStart = dateStart;
        this.dateEnd = dateEnd;
        this.userIDorGroupID = userIDorGroupID;
        this.isGroup = isGroup;
    }

    public String getId() { return id; }
    public String getUserIDorGroupID() { return userIDorGroupID; }
    public long getDateStart() { return dateStart; }
    public void setDateStart(long dateStart) { this.dateStart = dateStart; }
    public long getDateEnd() { return dateEnd; }
    public void setDateEnd(long dateEnd) { this.dateEnd = dateEnd; }
    public boolean isGroup() { return isGroup; }
    public void setGroup(boolean group) { isGroup = group; }
}
