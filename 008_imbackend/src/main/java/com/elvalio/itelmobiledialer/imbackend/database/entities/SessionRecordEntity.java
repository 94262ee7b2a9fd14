/*
 * Maps the "session_record" table, storing one string record per receiver and receiver device, the
 * pair forming the composite primary key.
 */
package com.elvalio.itelmobiledialer.imbackend.database.entities;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;

@Entity(tableName = "session_record", primaryKeys = {"receiver_id", "receiver_device_id"})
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
