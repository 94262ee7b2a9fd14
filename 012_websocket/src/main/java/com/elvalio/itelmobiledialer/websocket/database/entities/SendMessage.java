/*
 * Room entity for "message_entity", one row per outgoing message id, with receiver, text, edit
 * count and flags. SendMessageRepo lists the rows whose session is not yet allocated and marks
 * rows allocated by id.
 */
package com.elvalio.itelmobiledialer.websocket.database.entities;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "message_entity")
public class SendMessage {
    @NonNull
    @PrimaryKey
    @ColumnInfo(name = "message_id")
    public String message_id;

    @ColumnInfo(name="receiver")
    public String receiver;

    @ColumnInfo(name="message")
    public String message;

    @ColumnInfo(name="is_session_allocated")
    public Boolean isSessionAllocated;

    @ColumnInfo(name="edit_count")
    public int editCount;

    /**
     * Initialised to false, so a row built without setting it is stored as false rather than null.
     */
    @ColumnInfo(name="is_sender_key")
    public Boolean isSenderKey = false;

}
