/*
 * String keys for the six colour themes; each value is the lowercase colour followed by "Theme".
 */
package com.elvalio.itelmobiledialer.types

object ThemeName {
    const val THEME_RED = "redTheme"
    const val THEME_BLUE = "blueTheme"
    const val THEME_GREEN = "greenTheme"
    const val THEME_YELLOW = "yellowTheme"
    const val THEME_PURPLE = "purpleTheme"
    const val THEME_ORANGE = "orangeTheme"
}
