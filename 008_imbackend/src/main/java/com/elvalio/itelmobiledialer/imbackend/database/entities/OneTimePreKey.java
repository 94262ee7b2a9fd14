/*
 * Maps the "one_time_prekey" table, keyed by an int prekey id, storing each prekey's record and
 * public key as strings.
 */
package com.elvalio.itelmobiledialer.imbackend.database.entities;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "one_time_prekey")
public class OneTimePreKey {
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "pre_key_id")
    public int preKeyID;

    @ColumnInfo(name = "record")
    public String record;

    @ColumnInfo(name = "publicKey")
    public String publicKey;
}
