/*
 * Room entity for "session_record", storing one record string per receiver id and receiver device
 * id pair. SessionRecordRepo reads, lists and deletes rows by these two key parts.
 */
package com.elvalio.itelmobiledialer.websocket.database.entities;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;

@Entity(tableName = "session_record",
        primaryKeys = {"receiver_id", "receiver_device_id"})
public class SessionRecordEntity {

    @NonNull
    @ColumnInfo(name = "receiver_id")
    public String receiverId;

    @NonNull
    @ColumnInfo(name = "receiver_device_id")
    public Integer receiverDeviceId;

    @ColumnInfo(name = "record")
    public String record;
}
