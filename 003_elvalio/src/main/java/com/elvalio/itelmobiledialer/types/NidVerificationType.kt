/*
 * Integer constants for NID verification mode: disabled, automatic or manual.
 */
package com.elvalio.itelmobiledialer.types

object NidVerificationType {
    const val Disabled = 0
    const val Automatic = 1
    const val Manual = 2
}
