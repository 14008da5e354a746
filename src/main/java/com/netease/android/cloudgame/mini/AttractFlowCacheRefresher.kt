/*
 * A no-argument callback that reads the long stored under link A in the "content_length_file"
 * preferences, using 0 when absent, and passes it to AttractFlowState.refreshData.
 */
package com.netease.android.cloudgame.mini

import com.netease.android.cloudgame.application.CGApp
import com.netease.ncg.hex.AttractFlowDownload
import com.netease.ncg.hex.AttractFlowState

object AttractFlowCacheRefresher : Function0<Unit> {
    override fun invoke() {
        AttractFlowState.refreshData(
            (AttractFlowDownload.config.getAttractFlowDownloadLinkA()).let {
                CGApp.getApplicationContext().getSharedPreferences("content_length_file", 0)
                    .getLong(it, 0)
            }
        )
    }
}
