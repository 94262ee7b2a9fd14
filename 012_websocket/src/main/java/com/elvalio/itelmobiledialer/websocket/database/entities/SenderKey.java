/*
 * Room entity for "sender_key", storing one record string per distribution id, sender id and
 * device id. The three columns form the composite key, so a sender with two devices has two rows
 * in each distribution.
 */
package com.elvalio.itelmobiledialer.websocket.database.entities;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;

@Entity(tableName = "sender_key",
        primaryKeys = {"distribution_id", "sender_id", "device_id"})
public class SenderKey {

    @NonNull
    @ColumnInfo(name = "distribution_id") /* unique Id for each group chat */
    public String distributionId;

    @NonNull
    @ColumnInfo(name = "sender_id")/* sender's user id */
    public String senderId;

    @NonNull
    @ColumnInfo(name = "device_id")/* sender's device id */
    public Integer deviceId;

    @ColumnInfo(name = "record")
    public String record;
}
