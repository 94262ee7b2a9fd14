/*
 * Room entity for the "group" table, one row per group id, holding the group's version number, a
 * readiness flag and the distribution id. The boxed Integer and Boolean columns can be stored as
 * null.
 */
package com.elvalio.itelmobiledialer.websocket.database.entities;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "group")
public class Group {

    @ColumnInfo(name = "group_version")
    public Integer groupVersion;

    @ColumnInfo(name = "is_group_ready")
    public Boolean isGroupReady;

    @NonNull
    @PrimaryKey
    @ColumnInfo(name = "group_id")
    public String groupId;

    @ColumnInfo(name = "distribution_id") /* This is used as key to send e2e encrypted group messages */
    public String distributionId;

}
