package com.elvalio.itelmobiledialer.appDatabase.entities;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Room table "subscriber": app users known to this one, with the end-to-end public key and seed of each.
 */
@Entity(tableName = "subscriber")
public class Subscriber {
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "number")
    public String number = "";

    @ColumnInfo(name = "public_key")
    public String publicKey;

    @ColumnInfo(name = "seed")
    public String seed;
}
