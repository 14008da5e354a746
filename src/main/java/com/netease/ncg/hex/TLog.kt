package com.netease.ncg.hex

/** The identity SDK's log, written to the app log. */
object TLog {
    @JvmStatic
    fun d(tag: String?, msg: String?) = XLogHelper.infoTagged(tag, msg)
}
