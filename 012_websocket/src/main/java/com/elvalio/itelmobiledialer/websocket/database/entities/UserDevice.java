/*
 * Room entity for "user_device", one row per user id and numeric device id pair. Each row holds
 * that device's identity public key and a description, stored in the "device_name" column.
 */
package com.elvalio.itelmobiledialer.websocket.database.entities;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;

@Entity(tableName = "user_device", primaryKeys = {"user_id","user_device_id"})
public class UserDevice {

    @NonNull
    @ColumnInfo(name = "user_id")
    public String userId;

    @NonNull
    @ColumnInfo(name = "user_device_id")
    public long userDeviceID;

    @ColumnInfo(name = "user_identity_public_key")
    public String userIdentityPublicKey;

    @ColumnInfo(name = "device_name")
    public String deviceDescription;


    // Puts each field on its own line so a logged device is easy to read.
    @Override
    public String toString() {
        return "UserDevice{" +
                "\nuserId='" + userId + '\'' +
                ",\n userDeviceID=" + userDeviceID +
                ",\n userIdentityPublicKey='" + userIdentityPublicKey + '\'' +
                ",\n deviceDescription='" + deviceDescription + '\'' +
                '}';
    }
}
