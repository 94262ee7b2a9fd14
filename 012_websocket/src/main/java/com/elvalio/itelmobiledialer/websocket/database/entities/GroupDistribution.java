/*
 * Room entity for the "group_distribution" table, keyed by group id, with the same columns as the
 * group entity. E2EGroupRepo adds a row here the first time a group's distribution id is
 * requested.
 */
package com.elvalio.itelmobiledialer.websocket.database.entities;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "group_distribution")
public class GroupDistribution {

    /**
     * E2EGroupRepo sets only groupId and distributionId, so this and isGroupReady stay null on the
     * rows it creates.
     */
    @ColumnInfo(name = "group_version")
    public Integer groupVersion;

    @ColumnInfo(name = "is_group_ready")
    public Boolean isGroupReady;

    @NonNull
    @PrimaryKey
    @ColumnInfo(name = "group_id")
    public String groupId;

    /* This is used as key to send e2e encrypted group messages */
    @ColumnInfo(name = "distribution_id")
    public String distributionId;

}
