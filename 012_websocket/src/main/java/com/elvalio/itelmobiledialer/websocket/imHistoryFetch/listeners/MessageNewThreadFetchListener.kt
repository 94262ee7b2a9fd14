/*
 * Three callbacks reporting fetch failure, a newly found thread, and completion.
 */
package com.elvalio.itelmobiledialer.websocket.imHistoryFetch.listeners

interface MessageNewThreadFetchListener {
    fun messageFetchFailed()
    fun onNewThreadFound()
    fun messageFetchComplete()
}
