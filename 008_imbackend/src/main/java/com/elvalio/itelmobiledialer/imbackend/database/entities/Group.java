/*
 * Room entity mapping the "group" table: one row per non-null group id, carrying that group's
 * distribution id, version number and readiness flag, all nullable.
 */
package com.elvalio.itelmobiledialer.imbackend.database.entities;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "group")
public class Group {
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "group_id")
    public String groupId;

    @ColumnInfo(name = "distribution_id")
    public String distributionId;

    @ColumnInfo(name = "group_version")
    public Integer groupVersion;

    @ColumnInfo(name = "is_group_ready")
    public Boolean isGroupReady;

}
