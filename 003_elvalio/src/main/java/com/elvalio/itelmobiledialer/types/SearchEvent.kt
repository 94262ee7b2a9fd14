/*
 * Identifies which list a search targets: contacts, calls or chats.
 */
package com.elvalio.itelmobiledialer.types

enum class SearchEvent {
    CONTACT_SEARCH, CALL_SEARCH, CHAT_SEARCH
}
