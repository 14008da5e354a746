/*
 * Decides whether the current game on this device's CPU falls in the pending-texture ignore case,
 * using two comma-separated config lists. checkCpuIgnore must run first: it writes the volatile
 * flag that isIgnoreHasPendingTexture returns, and sets it true only when the game code is in the
 * game list and the CPU name is in the CPU list.
 */
package com.netease.ncg.hex

import android.content.Context
import android.text.TextUtils

import com.netease.android.cloudgame.utils.DevicesUtils

object CpuIgnoreUtil {
  @Volatile
  private var cpuIgnored = false
  private var cachedResult: Boolean? = null

  /** The last checkCpuIgnore found this game and CPU listed. */
  val isIgnoreHasPendingTexture: Boolean
    get() = cpuIgnored

  // an empty list counts as not containing the item
  fun isNotInList(list: String, item: String): Boolean {
    if (TextUtils.isEmpty(list)) {
      return true
    }
    // Entries are matched exactly and are not trimmed. With item "b", the list "a,b" returns
    // false, but "a, b" returns true, because its entry is " b".
    return list.split(",").none { item == it }
  }

  fun checkCpuIgnore(context: Context, gameCode: String) {
    val gameList = CustomizeSettings2.getConfig("hardware", "cpu_ignore_game", "")
    if (isNotInList(gameList, gameCode)) {
      cpuIgnored = false
      XLogHelper.infoTagged("P1080Util", "notIn($gameList, $gameCode)")
      return
    }
    val cpuList = CustomizeSettings2.getConfig("hardware", "cpu_ignore_pending_texture", "")
    val cpuName = DevicesUtils.getCpuName(context)
    if (isNotInList(cpuList, cpuName)) {
      cpuIgnored = false
      XLogHelper.infoTagged("P1080Util", "notIn($cpuList, $cpuName)")
      return
    }
    XLogHelper.infoTagged("P1080Util", "isIn($cpuList :$cpuName ,$gameList :$gameCode)")

    cpuIgnored = true
  }
}
