/*
 * Runs ZeusManager checks, installs from the download directory, fetches each listed plugin in
 * order, then tries loading.
 */
package sdk.common.host

import com.volcengine.zeus.Zeus

internal class InstallPluginsTask(private val list:List<String>) : Runnable {
    override fun run() {
        ZeusManager.checkFixBadUnionVersion()
        ZeusManager.reportInstalledVersions()
        Zeus.installFromDownloadDir()
        list.forEach {
            Zeus.fetchPlugin(it)
        }
        ZeusManager.tryLoadV1Plugins()
    }
}
