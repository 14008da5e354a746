package sdk.common.host

import android.content.Context
import com.bytedance.ttgame.tob.common.host.base.api.service.AbsLifecycleService
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager

/**
 * Last step of prepare: the lifecycle services get the prepare stage.
 */
object AppInitializer {
    fun init(context: Context) {
        ServiceManager.dispatchLifecycle(context, AbsLifecycleService.LIFECYCLE_PREPARE, true)
    }
}
