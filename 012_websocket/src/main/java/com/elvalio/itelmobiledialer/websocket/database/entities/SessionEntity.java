/*
 * Room entity for "session", one row per session id. It holds the receiver's id and device id, a
 * registration id, and flags for whether a message has been sent and received on the session.
 */
package com.elvalio.itelmobiledialer.websocket.database.entities;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "session")
public class SessionEntity {


    @ColumnInfo(name = "registartion_id")
    public String registrationId;

    @ColumnInfo(name = "has_sent")
    public Boolean hasSent_msg_yet;

    @ColumnInfo(name = "has_received")
    public Boolean hasReceived_msg_yet;


    @NonNull
    @PrimaryKey
    @ColumnInfo(name = "session_id")
    public String sessionId;

    @ColumnInfo(name = "receiver_id")
    public String receiverId;

    /**
     * Primitive int, so it is stored as 0 if never assigned.
     */
    @ColumnInfo(name = "device_id")
    public int deviceId;


    /**
     * The sessionId, receiverId and registrationId values end with a newline character instead of
     * a quote, so the output spans several lines when logged.
     */
    @Override
    public String toString() {
        return "SessionEntity{" +
                "sessionId='" + sessionId + '\n' +
                ", receiverId='" + receiverId + '\n' +
                ", deviceId=" + deviceId +
                ", hasReceived_msg_yet=" + hasReceived_msg_yet +
                ", hasSent_msg_yet=" + hasSent_msg_yet +
                ", registrationId='" + registrationId + '\n' +
                '}';
    }
}
