/*
 * Room entity for "one_time_prekey", one row per integer pre-key id, storing the key's record and
 * public key as strings. OneTimePreKeyRepo reads, checks and deletes rows by that id.
 */
package com.elvalio.itelmobiledialer.websocket.database.entities;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "one_time_prekey")
public class OneTimePreKey {
    @NonNull
    @PrimaryKey
    @ColumnInfo(name = "pre_key_id")
    public int preKeyID;

    @ColumnInfo(name = "record")
    public String record;

    @ColumnInfo(name = "publicKey")
    public String publicKey;
}
