/*
 * Returns a new DebugModeInterceptor on each create call; DebugModeManager registers this factory
 * with the Retrofit service.
 */
package sdk.common.host

import com.bytedance.retrofit2.intercept.Interceptor
import com.bytedance.ttgame.tob.common.host.framework.callback.IFactory

object InterceptorFactory : IFactory<Interceptor?> {
    override fun create(): Interceptor {
        return DebugModeInterceptor()
    }
}
