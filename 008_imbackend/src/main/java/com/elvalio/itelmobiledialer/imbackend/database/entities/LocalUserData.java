package com.elvalio.itelmobiledialer.imbackend.database.entities;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One key-value pair of the local user's E2E state (identity keys, registration id, prekey
 * counters), read and written through LocalUserDataRepo.
 */
@Entity(tableName = "local_user_data")
public class LocalUserData {
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "key")
    public String key;

    @ColumnInfo(name = "value")
    public String value;
}
