/*
 * Looks up the stored distribution id for a group in group_distribution, returning null when no
 * row matches that group.
 */
package com.elvalio.itelmobiledialer.imbackend.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.elvalio.itelmobiledialer.imbackend.database.entities.GroupDistribution

@Dao
interface E2EGroupDao : BaseDao<GroupDistribution> {
    @Query("SELECT distribution_id from group_distribution where group_id=:id")
    fun getDistributionId(id: String): String?
}
