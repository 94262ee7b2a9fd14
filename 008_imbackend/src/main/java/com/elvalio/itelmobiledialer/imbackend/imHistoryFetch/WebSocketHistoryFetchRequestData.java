package com.elvalio.itelmobiledialer.imbackend.imHistoryFetch;

/**
 * One history fetch request: the chat (number or group id) and the time window. Positional
 * construction can silently swap toTimeStamp with timeStamp, or groupId with number, because each
 * pair shares a type.
 */
public class WebSocketHistoryFetchRequestData {
    private final long toTimeStamp;
    private final String groupId;
    private final String number;
    private final long timeStamp;

    public WebSocketHistoryFetchRequestData(long toTimeStamp, String groupId, String number, long timeStamp) {
        this.toTimeStamp = toTimeStamp;
        this.groupId = groupId;
        this.number = number;
        this.timeStamp = timeStamp;
    }

    public long getToTimeStamp() {
        return toTimeStamp;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getNumber() {
        return number;
    }

    public long getTimeStamp() {
        return timeStamp;
    }
}
