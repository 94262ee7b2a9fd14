/*
 * Room entity for the "group_distribution" table, keyed by group id. Rows created by
 * E2EGroupRepo.getDistributionId set only group id and a random UUID distribution id, leaving
 * version and readiness null.
 */
package com.elvalio.itelmobiledialer.imbackend.database.entities;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "group_distribution")
public class GroupDistribution {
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
