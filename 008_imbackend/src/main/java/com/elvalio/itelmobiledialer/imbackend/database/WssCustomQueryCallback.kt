/*
 * A Room query callback that logs every executed SQL statement and its bind arguments at debug
 * level.
 */
package com.elvalio.itelmobiledialer.imbackend.database

import androidx.room.RoomDatabase

import com.elvalio.logger.Timber

class WssCustomQueryCallback : RoomDatabase.QueryCallback {
    override fun onQuery(sqlQuery: String, bindArgs: List<Any?>) {
        Timber.d("WssCustomQueryCallback \n$sqlQuery \n\t$bindArgs")
    }

}
