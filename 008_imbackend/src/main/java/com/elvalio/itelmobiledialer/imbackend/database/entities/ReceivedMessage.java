/*
 * Maps the "received_message" table, one row per incoming message id. Each row holds the sender
 * and receiver, the encrypted text and its decrypted form, the session and group ids, the sender
 * device id, and status columns.
 */
package com.elvalio.itelmobiledialer.imbackend.database.entities;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "received_message")
public class ReceivedMessage {
    @NonNull
    @PrimaryKey
    @ColumnInfo(name = "message_id")
    public String msgId;

    @ColumnInfo(name = "sender")
    public String sender;

    @ColumnInfo(name = "receiver")
    public String receiver;

    @ColumnInfo(name = "encrypted_message")
    public String encryptedMessage;

    @ColumnInfo(name = "decrypted_message")
    public String decryptedMessage;

    @ColumnInfo(name = "receive_time")
    public Boolean receiveTime;

    @ColumnInfo(name = "is_decrypted_message")
    public Boolean isDecryptedMessage;

    /**
     * Primitive ints here and below read 0 when never assigned, while the boxed columns read null.
     */
    @ColumnInfo(name = "sender_device_id")
    public int SenderDeviceId;

    @ColumnInfo(name = "seen_sending_status")
    public int seenSendingStatus;

    @ColumnInfo(name = "session_id")
    public String sessionId;

    @ColumnInfo(name = "is_group_message")
    public Boolean isGroupMessage;

    @ColumnInfo(name = "group_id")
    public String groupId;

    @ColumnInfo(name = "editCount")
    public int editCount;
}
