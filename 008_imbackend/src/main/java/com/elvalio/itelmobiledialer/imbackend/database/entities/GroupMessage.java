/*
 * Room entity for the "group_message" table, keyed by message id, holding a group message's text,
 * group id, pending flag and send time.
 */
package com.elvalio.itelmobiledialer.imbackend.database.entities;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "group_message")
public class GroupMessage {
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "message_id")
    public String messageId;

    @ColumnInfo(name = "group_id")
    public String groupId;
    @ColumnInfo(name = "message")
    public String message;
    @ColumnInfo(name = "is_pending")
    public Boolean isPending;
    @ColumnInfo(name = "sent_time")
    public Long sentTime;
    /**
     * Primitive ints, so editCount and multicast read 0 when never set, unlike the nullable boxed
     * columns above.
     */
    @ColumnInfo(name = "editCount")
    public int editCount;
    @ColumnInfo(name = "multicast")
    public int multicast;
}
