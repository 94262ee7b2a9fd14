/*
 * Selects which history fetch IMHistoryFetchManager runs and which per-user requests it honours.
 */
package com.elvalio.itelmobiledialer.websocket.imHistoryFetch

enum class IMHistoryFetchType {
    IM_HISTORY_FETCH_ALL_AFTER_SIGN_UP, IM_HISTORY_FETCH_INACTIVITY, IM_HISTORY_FETCH_USER_WISE,
    IM_HISTORY_REFRESH_MANUAL_CHAT_LIST
}
