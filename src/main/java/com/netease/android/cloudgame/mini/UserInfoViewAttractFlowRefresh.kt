/*
 * Rebuilds the attract-flow cache file name and completion key from the content length cached for
 * the current download link. Because the length is part of both values, a new length selects a
 * fresh file name and key. Example: a length of 1234 gives attract-flow-cache1234.apk.
 */
package com.netease.android.cloudgame.mini

import com.netease.android.cloudgame.application.CGApp
import com.netease.ncg.hex.HexUtils
import com.netease.ncg.hex.AttractFlowHolder
import com.netease.ncg.hex.SettingKeys

object UserInfoViewAttractFlowRefresh : () -> Unit {
    override fun invoke() {
        val key = AttractFlowHolder.getAttractFlowDownloadLinkA()
        // Prefs mode 0 is MODE_PRIVATE, and an uncached link yields 0.
        val length = CGApp.getApplication().getSharedPreferences("content_length_file", 0).getLong(key, 0L)
        SettingKeys.attractFlowFileName = "attract-flow-cache" + length + ".apk"
        SettingKeys.attractFlowCompleteKey = HexUtils.concatStringLong("attract_flow_download_complete", length)
        HexUtils.logAppended(HexUtils.newBuilderFrom("refreshData, ").append(SettingKeys.attractFlowFileName).append(", "), SettingKeys.attractFlowCompleteKey, "AttractFlowDownloadUtils")
    }
}
