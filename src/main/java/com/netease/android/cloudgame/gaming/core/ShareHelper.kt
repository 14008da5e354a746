/*
 * Builds the comma-separated list of share channel names, computing and logging it only on first
 * access.
 */
package com.netease.android.cloudgame.gaming.core

import android.text.TextUtils
import com.netease.ncg.hex.XLogHelper

object ShareHelper {
    val shareAbility: Lazy<String> = lazy {
        val abilities = arrayListOf<String>()
        if ("YOUR_WX_APP_ID".isNotEmpty()) {
            abilities.add("WXSession")
            abilities.add("WXTimeline")
        }
        if ("YOUR_QQ_APP_ID".isNotEmpty()) {
            abilities.add("QQSession")
            abilities.add("QQZone")
        }
        if ("YOUR_WB_APP_KEY".isNotEmpty()) {
            abilities.add("WBTimeline")
        }
        if ("".isNotEmpty()) {
            abilities.add("DouYin")
        }
        // FileToken is added unconditionally and always last, so the result is never empty.
        abilities.add("FileToken")

        // Commas go only between entries, so two entries A and B give "A,B".
        val ret = TextUtils.join(",", abilities) ?: ""
        XLogHelper.infoTagged("ShareHelper", "share abi:$ret")
        ret
    }
}
