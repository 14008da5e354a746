package sdk.common.host

import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData

/**
 * Package names of the SDK's plugins: those whose versions CommonCoreData holds.
 */
object PluginPackages {
    @JvmStatic
    fun getPluginPkgNames(): List<String> = CommonCoreData.getInstance().getAllPluginVersion().keys.toList()
}
