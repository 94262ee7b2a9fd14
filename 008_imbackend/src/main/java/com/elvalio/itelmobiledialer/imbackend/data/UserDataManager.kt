/*
 * Stores IM history sync state in the "lib_preference" shared preferences: per-key finished flags,
 * the oldest-thread flag, the last fetch time and the oldest thread time. It also shifts the
 * device clock by the current user's dynamic data hook. The preferences are fetched once, when the
 * companion first initialises, from WebSocketManager.context. If that context is null then, writes
 * throw on the !! and reads fall back to their defaults through the catch.
 */
package com.elvalio.itelmobiledialer.imbackend.data

import android.content.Context
import android.content.SharedPreferences
import com.elvalio.itelmobiledialer.imbackend.WebSocketManager

class UserDataManager {

    companion object {
        var sharedPreferences: SharedPreferences? =
            WebSocketManager.context?.getSharedPreferences(
                "lib_preference",
                Context.MODE_PRIVATE
            )

        fun  setImHistoryFetchFinished(key: String) {
            quickPut(key, true)
        }
        fun  isImHistoryFetchFinished(key: String): Boolean {
            return quickGet(key, false)
        }

        fun setOldestThreadFetched() {
            quickPut("oldestThreadFetched", true)
        }

        fun isOldestThreadFetched(): Boolean {
            return quickGet("oldestThreadFetched", false)
        }

        fun setLastIMHistoryFetchTime(timeLong: Long) {
            quickPut("lastImHistoryFetchTime", timeLong)
        }

        fun getLastIMHistoryFetchTime(): Long {
            return quickGet("lastImHistoryFetchTime", 0L)
        }

        fun setOldestMessageThreadTime(time: Long) {
            quickPut("oldestMessageThreadTime", time)
        }

        fun getOldestMessageThreadTime(): Long {
            // If nothing has been stored yet, the current time is returned as the oldest thread
            // time.
            return quickGet("oldestMessageThreadTime", System.currentTimeMillis())
        }

        private fun quickPut(key: String, value: Long) {
            // apply writes to disk in the background, but the quickGet readers in the same process
            // see the value right away.
            sharedPreferences!!.edit().putLong(key, value).apply()
        }

        private fun quickPut(key: String, value: Boolean) {
            sharedPreferences!!.edit().putBoolean(key, value).apply()
        }

        private fun quickPut(key: String, value: String) {
            sharedPreferences!!.edit().putString(key, value).apply()
        }

        private fun quickGet(key: String, defaultValue : Long): Long {
            return try {
                sharedPreferences!!.getLong(key, defaultValue)
            } catch (e: Exception) {
                defaultValue
            }
        }

        private fun quickGet(key: String, defaultValue: Boolean): Boolean {
            return try {
                sharedPreferences!!.getBoolean(key, defaultValue)
            } catch (e: java.lang.Exception) {
                defaultValue
            }
        }

        private fun quickGet(key: String, defaultValue: String?): String? {
            return try {
                sharedPreferences!!.getString(key, defaultValue)
            } catch (e: java.lang.Exception) {
                defaultValue
            }
        }

        var pendingCreateSessionRequest = HashMap<String, Boolean>()

        /**
         * Without this JvmName the property getter would compile to getTimeAdjustment and clash
         * with the function below on the JVM.
         */
        @get:JvmName("timeAdjustmentValue")
        val timeAdjustment: Long get() = getTimeAdjustment()

        fun getTimeAdjustment(): Long {
            // Gives 0 when there is no current configuration or no hook.
            return WebSocketManager.currentUserConfiguration?.dynamicDataHook?.let { it.timeAdjustment } ?: 0
        }
        fun getAdjustedTime() : Long
        {
            // For example, with a clock of 1,000,000 and an adjustment of 5,000 this returns
            // 1,005,000, while getAdjustedTimeForView returns 995,000.
            return System.currentTimeMillis() + getTimeAdjustment()
        }
        fun getAdjustedTimeForView() : Long
        {
            return System.currentTimeMillis() - getTimeAdjustment()
        }

    }

}
