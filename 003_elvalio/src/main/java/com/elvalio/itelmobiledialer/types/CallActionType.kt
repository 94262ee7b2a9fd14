/*
 * Enumerates four call action modes: paid only, free only, or both.
 */
package com.elvalio.itelmobiledialer.types

enum class CallActionType {
    ONLY_PAID,
    ONLY_FREE,
    BOTH_SINGLE_BUTTON,
    BOTH_SEPARATE_BUTTON
}
