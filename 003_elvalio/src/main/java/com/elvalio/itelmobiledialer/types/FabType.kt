/*
 * Six floating action button behaviours, with NOTHING declared first among them.
 */
package com.elvalio.itelmobiledialer.types

enum class FabType {
    NOTHING, TO_CONTACT, TO_DIAL_PAD, TO_DIAL_ACTIVITY, TO_CHAT, ADD_CONTACT
}
