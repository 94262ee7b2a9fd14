/*
 * Provides the fixed WSS database file name and two checks that convert an existing database
 * between plain and encrypted forms through WssCipherUtils. Each check first reads the database
 * state and converts only when that state is the opposite of the goal. Any other state, including
 * the state just reached, leaves the file untouched.
 */
package com.elvalio.itelmobiledialer.imbackend.database

import android.content.Context

import com.elvalio.logger.Timber

class WssDataBaseMediator {
    companion object {

        /**
         * Returns the database name for WSS database.
         * **/
        @JvmStatic
        fun getDatabaseName(): String {
            return "wssdatabase.db"
        }

        @JvmStatic
        fun checkAndEncrypt(context: Context, dbName: String, key: String) {
            val state = WssCipherUtils.getDatabaseState(context, dbName)
            Timber.d("DatabaseIssue ${state.name}")
            // The String key is turned into bytes with toByteArray. encrypt takes the database
            // name, while decrypt below takes the resolved File path.
            if (state == WssCipherUtils.State.UNENCRYPTED) {
                WssCipherUtils.encrypt(
                    context,
                    dbName,
                    key.toByteArray()
                )
            }
        }

        @JvmStatic
        fun checkAndDecrypt(context: Context, dbName: String, key: String) {
            val state = WssCipherUtils.getDatabaseState(context, dbName)
            Timber.d("DatabaseIssue ${state.name}")
            if (state == WssCipherUtils.State.ENCRYPTED) {
                WssCipherUtils.decrypt(
                    context,
                    context.getDatabasePath(dbName),
                    key.toByteArray()
                )
            }
        }

    }
}
