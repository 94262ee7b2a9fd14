/*
 * Room entity for the "group_member" table, one row per group and member, recording whether a key
 * was sent and its message id. Fields are package-private, so only code in this package reads
 * them.
 */
package com.elvalio.itelmobiledialer.imbackend.database.entities;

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
