/*
 * Maps the "signed_prekey" table, keyed by signed prekey id and storing that key's public key and
 * record as strings.
 */
package com.elvalio.itelmobiledialer.imbackend.database.entities;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "signed_prekey")
public class SignedPreKey {
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "signed_prekey_id")
    public Integer signedPreKeyId;

    @ColumnInfo(name = "signed_prekey_public_key")
    public String signed_preKey_public_key;

    @ColumnInfo(name = "record")
    public String record;
}
