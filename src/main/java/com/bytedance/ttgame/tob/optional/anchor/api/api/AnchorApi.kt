/*
 * Declares a Retrofit-style endpoint that fetches anchor video info for a cloud app id plus an
 * extra string, returned as LiveData wrapping an ApiResponse. The companion builds the
 * implementation from the shared retrofit service bound to a fixed open-platform host, asking the
 * service manager again on every api() call.
 */
package com.bytedance.ttgame.tob.optional.anchor.api.api

import com.bytedance.retrofit2.http.GET
import com.bytedance.retrofit2.http.Query
import com.bytedance.ttgame.tob.common.host.framework.network.ApiResponse
import com.bytedance.ttgame.tob.common.host.framework.network.IRetrofitService
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import com.bytedance.ttgame.tob.optional.anchor.api.model.DyAnchor
import androidx.lifecycle.LiveData

interface AnchorApi {

    companion object {
        private const val DY_OPEN_HOST = "https://webcast-open.douyin.com"

        fun api(): AnchorApi {
            return ServiceManager.getService(IRetrofitService::class.java)
                .getRetrofit(DY_OPEN_HOST)
                .create(AnchorApi::class.java)
        }
    }

    @GET("/webcast/openapi/gamecp/pad/video_anchor_info/")
    fun requestAnchorInfo(
        @Query("app_cloud_id") appCloudId: String,
        @Query("extra") extra: String
    ): LiveData<ApiResponse<DyAnchor>>

}
