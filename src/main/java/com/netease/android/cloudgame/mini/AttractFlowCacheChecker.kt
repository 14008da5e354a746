/*
 * Passed to the mini config sync. When attract-flow link A is non-empty, it fetches that URL's
 * content length through ContentLengthCache, with AttractFlowCacheRefresher as the follow-up
 * callback.
 */
package com.netease.android.cloudgame.mini

import com.netease.android.cloudgame.network.ContentLengthCache
import com.netease.ncg.hex.AttractFlowDownload

object AttractFlowCacheChecker: Runnable {
    override fun run() {
        if (AttractFlowDownload.config.getAttractFlowDownloadLinkA().length > 0) {
            ContentLengthCache.fetchContentLength(
                AttractFlowDownload.config.getAttractFlowDownloadLinkA(), AttractFlowCacheRefresher)
        }
    }
}
