/*
 * Identifies IAppLogInitService as the class OptionalServiceManager resolves whenever this target
 * is passed to getService.
 */
package sdk.common.host

import com.bytedance.ttgame.tob.common.host.base.api.service.OptionalServiceManager
import com.bytedance.ttgame.tob.optional.applog.api.IAppLogInitService

object AppLogInitServiceTarget: OptionalServiceManager.ServiceTarget<IAppLogInitService> {
    override fun get(): Class<IAppLogInitService> {
        return IAppLogInitService::class.java
    }
}
