/*
 * Room access to group_distribution that looks up a group's distribution id, inheriting BaseDao's
 * generic operations.
 */
package com.elvalio.itelmobiledialer.websocket.database.dao

import androidx.room.Dao
import androidx.room.Query

import com.elvalio.itelmobiledialer.websocket.database.entities.GroupDistribution

@Dao
interface E2EGroupDao : BaseDao<GroupDistribution?> {
    @Query("SELECT distribution_id from group_distribution where group_id=:id")
    fun getDistributionId(id: String): String?
}
