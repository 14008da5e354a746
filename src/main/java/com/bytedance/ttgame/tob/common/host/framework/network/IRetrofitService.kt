package com.bytedance.ttgame.tob.common.host.framework.network

import com.bytedance.retrofit2.Retrofit
import com.bytedance.retrofit2.intercept.Interceptor
import com.bytedance.ttgame.tob.common.host.framework.callback.IFactory
import com.bytedance.ttgame.tob.framework.service.annotation.IService

/**
 * Builds the SDK's Retrofit clients; every client gets an interceptor from each added factory.
 */
interface IRetrofitService : IService {
    fun getRetrofit(host: String): Retrofit
    fun addInterceptor(factory: IFactory<Interceptor?>)
}
