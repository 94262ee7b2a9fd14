/*
 * Room entity for "received_message", one row per message id. Each row holds the sender, receiver,
 * session and group ids, the encrypted text and, once decrypted, the plain text with its flag,
 * plus seen status, sender device id and edit count.
 */
package com.elvalio.itelmobiledialer.websocket.database.entities;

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

    @ColumnInfo(name = "session_id")
    public String sessionId;

    @ColumnInfo(name = "is_group_message")
    public Boolean isGroupMessage;

    @ColumnInfo(name = "group_id")
    public String groupId;

    @ColumnInfo(name = "encrypted_message")
    public String encryptedMessage;

    @ColumnInfo(name = "decrypted_message")
    public String decryptedMessage;

    @ColumnInfo(name = "is_decrypted_message")
    public Boolean isDecryptedMessage;

    @ColumnInfo(name = "receive_time")
    public Boolean receiveTime;

    /**
     * This and the two int columns below are primitives, so they are stored as 0 when not set,
     * while boxed columns such as isGroupMessage default to null.
     */
    @ColumnInfo(name = "seen_sending_status")
    public int seenSendingStatus;

    @ColumnInfo(name="sender_device_id")
    public int SenderDeviceId;

    @ColumnInfo(name="editCount")
    public int editCount;
}
