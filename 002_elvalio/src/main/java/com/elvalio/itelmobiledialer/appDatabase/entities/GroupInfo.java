package com.elvalio.itelmobiledialer.appDatabase.entities;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Room table "group_table": one row per chat group, with its members (";"-separated numbers, as the
 * X-Members header carries them), whether this user has left it, and its end-to-end key material.
 */
@Entity(tableName = "group_table")
public class GroupInfo {
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "group_id")
    public String groupId = "";

    @ColumnInfo(name = "call_id")
    public String callId;

    @ColumnInfo(name = "name")
    public String name;

    @ColumnInfo(name = "members")
    public String members;

    @ColumnInfo(name = "group_type")
    public String groupType;

    @ColumnInfo(name = "is_encrypted")
    public int isEncrypted;

    @ColumnInfo(name = "has_left")
    public boolean hasLeft;

    @ColumnInfo(name = "image_path")
    public String imagePath;

    @ColumnInfo(name = "public_key")
    public String publicKey;

    @ColumnInfo(name = "private_key")
    public String privateKey;

    @ColumnInfo(name = "seed")
    public String seed;
}
