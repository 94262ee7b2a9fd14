/*
 * Callbacks for a per-target fetch, flagged as group or not, and for empty responses.
 */
package com.elvalio.itelmobiledialer.websocket.imHistoryFetch.listeners

interface IMHistoryFetchUserWiseFetchCommandListener {
    fun fetchUserWise(target: String, isGroup: Boolean)
    fun onEmptyResponseFound()
}
