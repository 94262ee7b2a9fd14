/*
 * Callbacks to fetch one user's or group's history, and to signal an empty response.
 */
package com.elvalio.itelmobiledialer.imbackend.imHistoryFetch.listeners

interface IMHistoryFetchUserWiseFetchCommandListener {
    fun fetchUserWise(target: String, isGroup: Boolean)
    fun onEmptyResponseFound()
}
