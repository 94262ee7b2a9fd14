/*
 * Room entity for the "group_message" table, one row per message id, holding the text, its group
 * id, a pending flag, the sent time and an edit count.
 */
package com.elvalio.itelmobiledialer.websocket.database.entities;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "group_message")
public class GroupMessage {
    @NonNull
    @PrimaryKey
    @ColumnInfo(name = "message_id")
    public String messageId;

    @ColumnInfo(name = "message")
    public String message;

    @ColumnInfo(name = "group_id")
    public String groupId;

    @ColumnInfo(name = "is_pending")
    public Boolean isPending;

    @ColumnInfo(name = "sent_time")
    public Long sentTime;

    /**
     * Primitive int, so it is stored as 0 when never set, while the boxed columns above default to
     * null.
     */
    @ColumnInfo(name="editCount")
    public int editCount;
}
