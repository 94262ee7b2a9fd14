package com.elvalio.itelmobiledialer.imbackend.imHistoryFetch

/**
 * Lets history fetching tell the chat window to stop offering swipe-up loading of older messages.
 */
interface IMFetchChatWindowListener {
    fun stopSwipeUpToFetch()
}
