package com.netease.ncg.hex

/** A gift pack the user has not seen yet; hasUnread tells the menu to mark the welfare entry. */
class WelfareNotification(val hasUnread: Boolean)
