/*
 * Maps the "sender_key" table, storing one string record per distribution id, sender id and device
 * id. Together these three columns form the primary key.
 */
package com.elvalio.itelmobiledialer.imbackend.database.entities;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;

@Entity(tableName = "sender_key", primaryKeys = {"distribution_id", "sender_id", "device_id"})
public class SenderKey {
    @NonNull
    @ColumnInfo(name = "distribution_id")
    public String distributionId;

    @NonNull
    @ColumnInfo(name = "sender_id")
    public String senderId;

    @NonNull
    @ColumnInfo(name = "device_id")
    public Integer deviceId;

    @ColumnInfo(name = "record")
    public String record;

}
