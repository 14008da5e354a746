package com.netease.ncg.hex

/**
 * Asks the in-game menu to act on the item named menuId: close itself and/or open that item.
 */
class MenuClickEvent(
    val menuId: String,
    val closeMenu: Boolean = false,
    val navigateToMenu: Boolean = true
)
