/*
 * Builds a new Retrofit on each getRetrofit call, and every one shares the same OkHttpClient and
 * LiveData adapter. At that moment it asks every registered factory for an interceptor and drops
 * any null result.
 */
package com.bytedance.ttgame.tob.common.host.framework.network

import com.bytedance.retrofit2.Retrofit
import com.bytedance.retrofit2.intercept.Interceptor
import com.bytedance.ttgame.tob.common.host.framework.callback.IFactory
import okhttp3.OkHttpClient
import java.util.concurrent.CopyOnWriteArrayList

class RetrofitService : IRetrofitService {
    private val client = OkHttpClient()
    private val factories = CopyOnWriteArrayList<IFactory<Interceptor?>>()
    private val adapterFactories = listOf(LiveDataCallAdapterFactory())

    override fun getRetrofit(host: String): Retrofit =
        Retrofit(host, factories.mapNotNull { it.create() }, client, adapterFactories)

    override fun addInterceptor(factory: IFactory<Interceptor?>) {
        // Only Retrofits built after this call get the new factory's interceptor.
        factories.add(factory)
    }
}
