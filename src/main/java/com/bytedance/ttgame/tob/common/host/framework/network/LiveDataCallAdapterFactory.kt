/*
 * Plugs LiveData into Retrofit service methods. get checks a method's generic return type and
 * extracts the body type, and responseType later hands that type back to Retrofit so it knows what
 * to convert the body into.
 */
package com.bytedance.ttgame.tob.common.host.framework.network

import androidx.lifecycle.LiveData
import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.CallAdapter
import com.bytedance.retrofit2.Callback
import com.bytedance.retrofit2.SsResponse
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Lets service methods return LiveData<ApiResponse<T>>: the call starts when the LiveData first
 * becomes active and its one result is posted as an ApiResponse.
 */
class LiveDataCallAdapterFactory : CallAdapter.Factory() {
    override fun get(returnType: Type): CallAdapter<*>? {
        // Returning null declines the method so that another adapter factory can take it. A raw
        // LiveData with no type argument is declined as well.
        if (getRawType(returnType) != LiveData::class.java || returnType !is ParameterizedType) {
            return null
        }
        val responseType = getParameterUpperBound(0, returnType)
        if (getRawType(responseType) != ApiResponse::class.java || responseType !is ParameterizedType) {
            return null
        }
        // For LiveData<ApiResponse<User>>, this passes User as the body type.
        return LiveDataCallAdapter(getParameterUpperBound(0, responseType))
    }

    private class LiveDataCallAdapter(private val bodyType: Type) : CallAdapter<LiveData<ApiResponse<Any>>> {
        override fun responseType(): Type = bodyType

        override fun adapt(call: Call<Any>): LiveData<ApiResponse<Any>> = object : LiveData<ApiResponse<Any>>() {
            private val started = AtomicBoolean(false)

            override fun onActive() {
                // The flag limits each call to one enqueue, even when the LiveData goes inactive
                // and then active again. Later observers see the last posted value.
                if (started.compareAndSet(false, true)) {
                    call.enqueue(object : Callback<Any> {
                        override fun onResponse(call: Call<Any>, response: SsResponse<Any>) {
                            postValue(ApiResponse(response.code(), response.body(), null))
                        }

                        override fun onFailure(call: Call<Any>, t: Throwable) {
                            postValue(ApiResponse(-1, null, t))
                        }
                    })
                }
            }
        }
    }
}
