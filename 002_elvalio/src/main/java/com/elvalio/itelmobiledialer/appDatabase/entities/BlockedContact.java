package com.elvalio.itelmobiledialer.appDatabase.entities;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Room table "block": the numbers this user has blocked.
 */
@Entity(tableName = "block")
public class BlockedContact {
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "number")
    public String number = "";
}
