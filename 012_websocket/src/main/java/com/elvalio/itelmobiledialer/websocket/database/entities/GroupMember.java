/*
 * Room entity for the "group_member" table, linking a group id to a member id. Each row also holds
 * a flag for whether a key was sent and the id of the sender-key message.
 */
package com.elvalio.itelmobiledialer.websocket.database.entities;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "group_member")
public class GroupMember {

    @NonNull
    @PrimaryKey
    @ColumnInfo(name = "group_id")
    String groupId;

    @NonNull
    @PrimaryKey
    @ColumnInfo(name = "memberId")
    String memberId;

    @ColumnInfo(name = "is_key_sent")
    Boolean isKeysent;

    @ColumnInfo(name = "sender_key_message_id")
    String senderKeyMessageId;

}
