/*
 * Maps the "message_entity" table of outgoing messages, keyed by message id, with text, receiver,
 * session allocation flag and edit count.
 */
package com.elvalio.itelmobiledialer.imbackend.database.entities;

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

    @ColumnInfo(name = "message")
    public String message;

    @ColumnInfo(name = "receiver")
    public String receiver;

    /**
     * Boxed Boolean with no default, so a row inserted without setting it stores null rather than
     * false.
     */
    @ColumnInfo(name = "is_session_allocated")
    public Boolean isSessionAllocated;

    @ColumnInfo(name = "edit_count")
    public int editCount;

    /**
     * Whether the message is a sender key distribution or not.
     */
    @ColumnInfo(name = "is_sender_key")
    public Boolean isSenderKey = false;
}
