/*
 * Exposes the shared channel from ChannelHolder as the GBCommonApi service, so every create call
 * returns that same instance rather than a new one.
 */
package sdk.common.host

import com.bytedance.ttgame.tob.common.host.api.GBCommonApi
import com.bytedance.ttgame.tob.framework.service.annotation.IService
import com.bytedance.ttgame.tob.framework.service.annotation.IServiceFactory

class CommonApiServiceFactory : IServiceFactory {
    /**
     * 返回共享的GBCommonApi渠道实例
     */
    override fun create(): IService {
        return createCommonApi()
    }

    fun createCommonApi(): GBCommonApi {
        return ChannelHolder.channel
    }
}
