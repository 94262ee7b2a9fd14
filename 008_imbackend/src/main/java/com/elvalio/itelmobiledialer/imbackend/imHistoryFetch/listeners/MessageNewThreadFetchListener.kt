/*
 * Callbacks for a message fetch: failure, a new thread found, and completion.
 */
package com.elvalio.itelmobiledialer.imbackend.imHistoryFetch.listeners

interface MessageNewThreadFetchListener {
    fun messageFetchFailed()
    fun onNewThreadFound()
    fun messageFetchComplete()
}
