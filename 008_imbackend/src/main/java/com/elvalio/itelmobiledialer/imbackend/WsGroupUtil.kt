/*
 * Treats a Long, an Int or a numeric String id as a group only when its value is positive.
 */
package com.elvalio.itelmobiledialer.imbackend

import com.elvalio.logger.Timber

class WsGroupUtil {
    companion object {
        @JvmStatic
        fun isThisAGroup(groupID: Any?): Boolean {
            groupID ?: return false
            // A non-numeric String such as "abc" makes toLong throw; the error is logged and the
            // result is false, as it is for null and other types.
            try {
                return when (groupID) {
                    is Long -> groupID > 0
                    is Int -> groupID > 0
                    is String -> groupID.toLong() > 0
                    else -> false
                }
            } catch (e: Exception) {
                Timber.e(e)
            }
            return false
        }
    }
}
