/*
 * Keeps IM history-fetch progress (finished flags, last fetch time, oldest thread time) in the
 * "lib_preference" shared preferences through static helpers. Each public getter or setter goes
 * through the private quickGet or quickPut overloads. It also reads the current user's time
 * adjustment from the websocket configuration's data hook.
 */
package com.elvalio.itelmobiledialer.websocket.data

import android.content.Context
import android.content.SharedPreferences

import com.elvalio.itelmobiledialer.websocket.WebSocketManager

import java.util.HashMap

class UserDataManager {
    companion object {
        var pendingCreateSessionRequest = HashMap<String, Boolean>()
        var sharedPreferences: SharedPreferences? = null

        /**
         * The caller-supplied key goes into the same preference file as fixed keys such as
         * "oldestThreadFetched", so it must not reuse those names.
         */
        fun setImHistoryFetchFinished(key: String) {
            quickPut(key, true)
        }

        fun isImHistoryFetchFinished(key: String): Boolean {
            return quickGet(key, false)
        }

        fun setOldestThreadFetched() {
            quickPut("oldestThreadFetched", true)
        }

        fun isOldestThreadFetched(): Boolean {
            return quickGet("oldestThreadFetched", false)
        }

        fun setLastIMHistoryFetchTime(lastIMHistoryFetchTime: Long) {
            quickPut("lastImHistoryFetchTime", lastIMHistoryFetchTime)
        }

        fun getLastIMHistoryFetchTime(): Long {
            return quickGet("lastImHistoryFetchTime", 0)
        }

        fun setOldestMessageThreadTime(oldestMessageThreadTime: Long) {
            quickPut("oldestMessageThreadTime", oldestMessageThreadTime)
        }

        fun getOldestMessageThreadTime(): Long {
            // With no stored value this returns the current time, so a fresh install treats "now"
            // as the oldest thread time.
            return quickGet("oldestMessageThreadTime", System.currentTimeMillis())
        }

        /**
         * apply() writes asynchronously, and the !! throws if sharedPreferences was set to null
         * after init.
         */
        private fun quickPut(key: String, value: Long) {
            sharedPreferences!!.edit().putLong(key, value).apply()
        }

        private fun quickPut(key: String, value: Boolean) {
            sharedPreferences!!.edit().putBoolean(key, value).apply()
        }

        private fun quickPut(key: String, value: String) {
            sharedPreferences!!.edit().putString(key, value).apply()
        }

        private fun quickGet(key: String, defValue: Long): Long {
            return sharedPreferences!!.getLong(key, defValue)
        }

        private fun quickGet(key: String, defValue: Boolean): Boolean {
            return sharedPreferences!!.getBoolean(key, defValue)
        }

        private fun quickGet(key: String, defValue: String): String? {
            return sharedPreferences!!.getString(key, defValue)
        }

        /**
         * Runs on first use of the companion, so WebSocketManager.context must already be set or
         * the !! throws.
         */
        init {
            sharedPreferences = WebSocketManager.context!!.getSharedPreferences("lib_preference", Context.MODE_PRIVATE)
        }

        /**
         * Returns 0 when there is no current user configuration or it has no dynamicDataHook;
         * otherwise it returns the hook's value on each read.
         */
        val timeAdjustment: Long
            get() {
                var imTimeAdjustment: Long = 0
                WebSocketManager.getCurrentUserConfiguration()?.dynamicDataHook?.let {
                    imTimeAdjustment = it.timeAdjustment
                }
                return imTimeAdjustment
            }
    }
}
