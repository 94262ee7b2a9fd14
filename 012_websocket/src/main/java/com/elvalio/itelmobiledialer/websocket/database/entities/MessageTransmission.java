/*
 * Room entity for "message_transmission", keyed by message id and session id together. The same
 * message therefore gets its own row, payload and pending state for each session it is sent on.
 */
package com.elvalio.itelmobiledialer.websocket.database.entities;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;

@Entity(tableName = "message_transmission",
        primaryKeys = {"message_id", "session_id"})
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
    public long lastSentTime; // for resending after timeout

    // Starts at -1 instead of the int default 0, so a row whose edit count was never set can be
    // told apart from edit 0.
    @ColumnInfo(name="editCount")
    public int editCount = -1;

    @ColumnInfo(name="isSenderKey")
    public boolean isSenderKey = false;
}
