package sdk.common.host

import android.content.Context
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory
import com.bytedance.sdk.open.douyin.DouYinOpenConfig
import com.bytedance.ttgame.tob.common.host.base.api.service.AbsLifecycleService
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import jaldalix.optional.aweme.DouYinAuthManager

/**
 * Last step of prepare: the open SDK gets the app's Douyin client key (config.json douyin_key),
 * and the lifecycle services get the prepare stage.
 */
object AppInitializer {
    fun init(context: Context) {
        DouYinAuthManager.getInstance().init()
        DouYinOpenApiFactory.init(DouYinOpenConfig(DouYinAuthManager.getInstance().douyinKey))
        ServiceManager.dispatchLifecycle(context, AbsLifecycleService.LIFECYCLE_PREPARE, true)
    }
}
