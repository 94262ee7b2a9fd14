/*
 * Two sources for a default tone: the system's or the app's.
 */
package com.elvalio.itelmobiledialer.types

enum class DefaultToneType {
    SYSTEM, APP_DEFAULT
}
