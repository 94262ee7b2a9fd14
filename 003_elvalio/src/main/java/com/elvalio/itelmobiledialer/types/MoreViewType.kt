/*
 * Two layout choices for the More view: a grid, or none.
 */
package com.elvalio.itelmobiledialer.types

enum class MoreViewType {
    GRID,
    NONE
}
