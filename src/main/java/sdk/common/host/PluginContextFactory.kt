package sdk.common.host

import com.bytedance.ttgame.tob.common.host.base.api.core.IPluginContext
import com.bytedance.ttgame.tob.framework.service.annotation.IService
import com.bytedance.ttgame.tob.framework.service.annotation.IServiceFactory

/**
 * Every create call returns the same ChannelHolder channel as the IPluginContext service.
 */
class PluginContextFactory : IServiceFactory {
    override fun create(): IService? {
        return getPluginContext()
    }

    fun getPluginContext(): IPluginContext? {
        return ChannelHolder.channel
    }
}
