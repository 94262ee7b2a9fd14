/*
 * Names the five dashboard tabs; ordinals follow the declared order, CALL first.
 */
package com.elvalio.itelmobiledialer.types

enum class DashboardTab {
    CALL, CONTACT, DIALPAD, CHAT, MORE
}
