package com.netease.ncg.hex

/**
 * The attract-flow apk's download state: its file name and completion key follow the size the server
 * gives for it, so a new size means a new file.
 */
object AttractFlowState {
    const val KEY_DOWNLOAD_FINISHED = "attract_flow_download_finished"

    @JvmStatic
    fun refreshData(length: Long) {
        SettingKeys.attractFlowFileName = "attract-flow-cache$length.apk"
        SettingKeys.attractFlowCompleteKey = "attract_flow_download_complete$length"
        XLogHelper.infoTagged("AttractFlowDownloadUtils",
            "refreshData, ${SettingKeys.attractFlowFileName}, ${SettingKeys.attractFlowCompleteKey}")
    }
}
