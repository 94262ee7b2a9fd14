/*
 * Maps the "message_transmission" table, where one message may have several rows, one per session,
 * because message_id and session_id together form the primary key. Each row carries the payload,
 * pending flag, original destination, last send time and edit count.
 */
package com.elvalio.itelmobiledialer.imbackend.database.entities;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;

@Entity(tableName = "message_transmission", primaryKeys = {"message_id", "session_id"})
public class MessageTransmission {
    @NonNull
    @ColumnInfo(name = "message_id")
    public String messageId;

    @NonNull
    @ColumnInfo(name = "session_id")
    public String sessionId;

    @ColumnInfo(name = "message_data")
    public String messageData;

    @ColumnInfo(name = "isPending")
    public Boolean isPending;

    @ColumnInfo(name = "original_destination")
    public String originalDestination;

    @ColumnInfo(name = "last_sent_time")
    public long lastSentTime;

    // Starts at -1 rather than the primitive default 0, so an unset count stays distinguishable.
    @ColumnInfo(name = "editCount")
    public int editCount = -1;

    /**
     * Whether the message is a sender key distribution or not.
     */
    @ColumnInfo(name = "isSenderKey")
    public boolean isSenderKey = false;
}
