package com.netease.ncg.hex

/** Commands the menu posts on the bus when it opens, each carrying the menu's handler for it. */
class MenuCommands {
    class LoadHtml(@JvmField val handler: (MenuView.LoadHtmlEvent) -> Unit)
    class UserLeave(@JvmField val handler: (MenuView.UserLeaveEvent) -> Unit)
}
