/*
 * Maps the "session" table, keyed by session id. Each row records the receiver and device a
 * session belongs to, whether messages have been sent and received on it yet, and a registration
 * id stored as a string.
 */
package com.elvalio.itelmobiledialer.imbackend.database.entities;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "session")
public class SessionEntity {
    @NonNull
    @PrimaryKey
    @ColumnInfo(name = "session_id")
    public String sessionId;

    @ColumnInfo(name = "receiver_id")
    public String receiverId;

    @ColumnInfo(name = "device_id")
    public int deviceId;

    @ColumnInfo(name = "has_received")
    public Boolean hasReceived_msg_yet;

    @ColumnInfo(name = "has_sent")
    public Boolean hasSent_msg_yet;

    @ColumnInfo(name = "registartion_id")
    public String registrationId;

    /**
     * Builds a debug string of all six fields; each string field is followed by a newline
     * character, so the output spans four lines.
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
