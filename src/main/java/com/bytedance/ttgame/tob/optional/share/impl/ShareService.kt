package com.bytedance.ttgame.tob.optional.share.impl

import android.app.Activity

import com.bytedance.sdk.open.aweme.base.MediaContent
import com.bytedance.sdk.open.aweme.base.MicroAppInfo
import com.bytedance.sdk.open.aweme.base.VideoObject
import com.bytedance.sdk.open.aweme.share.Share
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory
import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService
import com.bytedance.ttgame.tob.common.host.base.api.service.AbsOptionalService
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import com.bytedance.ttgame.tob.optional.share.api.IShareService
import com.bytedance.ttgame.tob.optional.share.api.TTShareModel
import com.bytedance.ttgame.tob.optional.share.api.TTShareResult
import com.bytedance.ttgame.tob.optional.share.api.callback.TTShareEventCallback

/**
 * Optional service that shares to Douyin through the open SDK. The open SDK carries videos (with a
 * linked mini app), so a share with the share switch off, without videos, or one Douyin cannot take,
 * ends failed (-1). A share that reaches Douyin ends when Douyin answers at the entry page.
 */
class ShareService : AbsOptionalService(), IShareService {

    companion object {
        private const val TAG = "ShareService"

        /** The mark (request state) Douyin sends back with its answer to this service's shares. */
        const val SHARE_STATE = "tob_share"
        private var pendingCallback: TTShareEventCallback? = null

        /** Douyin's answer at the entry page ends the share in progress. */
        @JvmStatic
        fun finishShare(errorCode: Int, errorMsg: String?) {
            pendingCallback?.onShareResultEvent(TTShareResult().apply { this.errorCode = errorCode; this.errorMsg = errorMsg })
            pendingCallback = null
        }
    }

    override fun share(activity: Activity, model: TTShareModel) {
        ALogger.i(TAG, "share $activity ${model.shareContentType}")
        val request = Share.Request()
        request.mHashTagList = model.hashTagList
        request.mMediaContent = MediaContent().apply { mMediaObject = VideoObject().apply { mVideoPaths = model.videoList } }
        request.mMicroAppInfo = model.microAppInfo?.let {
            MicroAppInfo().apply { appId = it.appId; appTitle = it.appTitle; appUrl = it.appUrl; description = it.description }
        }
        request.callerLocalEntry = "com.netease.android.cloudgame.douyinapi.DouYinEntryActivity"
        request.mState = SHARE_STATE
        // Only a share that does not reach Douyin is answered here.
        if (!ServiceManager.getService(ICoreDataService::class.java).shareSwitch || model.videoList.isNullOrEmpty()
            || DouYinOpenApiFactory.create(activity)?.share(request) != true) {
            model.eventCallback?.onShareResultEvent(TTShareResult().apply { errorCode = -1; errorMsg = "share failed" })
        } else {
            pendingCallback = model.eventCallback
        }
    }

    override fun isDouYinInstall(activity: Activity): Int {
        // -1: neither Douyin nor its lite app is installed
        return if (DouYinOpenApiFactory.create(activity)?.isAppInstalled == true) 1 else -1
    }
}
