/*
 * Runnable handed to a settings group sync; when run it checks whether patching is enabled for the
 * game before disabling the patch.
 */
package com.netease.android.cloudgame.activity

import com.netease.android.cloudgame.plugin.export.interfaces.PatchUtil
import com.netease.ncg.hex.PatchDownloader
import com.netease.ncg.hex.PluginManager

object VaPatchTask : Runnable {

    override fun run() {
        if (PatchUtil.isPatchEnabledForGame() && "disable" == "ymjh") {
            PluginManager.getPlugin(PatchDownloader::class.java).disablePatch()
        }
    }

}
