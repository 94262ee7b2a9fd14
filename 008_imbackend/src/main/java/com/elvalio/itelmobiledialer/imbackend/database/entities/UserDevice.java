/*
 * Maps the "user_device" table, one row per user id and device id pair. Each row stores that
 * device's identity public key, a description in the device_name column, and a last-verified value
 * that starts at 0.
 */
package com.elvalio.itelmobiledialer.imbackend.database.entities;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;

@Entity(tableName = "user_device", primaryKeys = {"user_id", "user_device_id"})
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

    @ColumnInfo(name = "last_verified")
    public long lastVerified = 0;


    // Builds a multi-line debug string, one field per line, with every value except userDeviceID
    // wrapped in single quotes.
    @Override
    public String toString() {
        return "UserDevice{" +
                "\nuserId='" + userId + '\'' +
                ",\n userDeviceID=" + userDeviceID +
                ",\n userIdentityPublicKey='" + userIdentityPublicKey + '\'' +
                ",\n deviceDescription='" + deviceDescription + '\'' +
                ",\n lastVerified='" + lastVerified + '\'' +
                '}';
    }
}
