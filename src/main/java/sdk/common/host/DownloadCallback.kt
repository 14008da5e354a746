package sdk.common.host

import com.volcengine.zeus.download.PluginDownloadBean

/** Zeus's answer to a plugin download request. */
interface DownloadCallback {
    fun onPluginsDownloaded(list: List<PluginDownloadBean>?)
}
