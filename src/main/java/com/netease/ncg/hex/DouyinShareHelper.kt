/*
 * Shares a video, local or downloaded, through the Douyin open API and reports the result once
 * through callback. shareVideo picks a local file or downloads a remote one, then shareFile builds
 * the share request from request and sends it. buildRequest adds hashtags and, when request.url
 * names a mini app, a micro-app card. finish delivers the result; DouyinStayReceiver calls it when
 * the broadcast arrives.
 */
package com.netease.ncg.hex

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import androidx.core.content.FileProvider
import com.bytedance.sdk.open.aweme.base.MediaContent
import com.bytedance.sdk.open.aweme.base.MicroAppInfo
import com.bytedance.sdk.open.aweme.base.VideoObject
import com.bytedance.sdk.open.aweme.share.Share
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi
import com.netease.android.cloudgame.application.CGApp
import com.netease.android.cloudgame.enhance.share.ShareImpl
import com.netease.android.cloudgame.enhance.share.ShareStruct
import java.io.File

private const val TAG = "ShareImpl-DY"

open class DouyinShareHelper {

    companion object {
        /** Sent by the entry page when Douyin answers a page share with success. */
        const val ACTION_STAY = "com.netease.android.cloudgame.action.DOUYIN_SHARE_STAY"
    }

    /**
     * Must be set before shareVideo or buildRequest, or reading it throws.
     */
    lateinit var request: ShareStruct.ShareRequest

    var callback: ShareStruct.ShareCallback? = null

    var finished = false

    var channel: String? = null

    /**
     * An empty video ends with an error. A path that does not start with "http" and exists is
     * shared directly. Anything else, such as an http URL or a missing path, is downloaded into
     * the "enhance" folder under the external cache, or under the internal cache when there is
     * none.
     */
    fun shareVideo(api: DouYinOpenApi) {
        val video = request.video
        if (TextUtils.isEmpty(video)) {
            finish("error", "share param error")
            return
        }
        if (video?.startsWith("http") == false && File(video).exists()) {
            shareFile(File(video), api)
            return
        }
        ShareImpl.download(video, File(CGApp.getApplication().externalCacheDir ?: CGApp.getApplication().cacheDir
            , "enhance").absolutePath, object : ShareStruct.ResultCallback<Any?> {
            override fun onSuccess(target: Any?) {
                shareFile(target as File, api)
            }

            override fun onError(code: Int, msg: String?) {
                finish("error", msg)
            }
        })
    }

    /**
     * The micro-app card needs both app_id and start_page in request.url. For
     * "...?app_id=x&start_page=p" with no app_title, the card takes request.title.
     */
    fun buildRequest(): Share.Request {
        val newRequest = Share.Request()
        if (!TextUtils.isEmpty(request.tag)) {
            newRequest.mHashTagList = arrayListOf(request.tag!!)
        }
        if (!TextUtils.isEmpty(request.url)) {
            val uri = Uri.parse(request.url)
            val appId = uri.getQueryParameter("app_id")
            val startPage = uri.getQueryParameter("start_page")
            if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(startPage)) {
                val appTitle = uri.getQueryParameter("app_title")
                val description = uri.getQueryParameter("description")
                val microAppInfo = MicroAppInfo()
                microAppInfo.appTitle = if (TextUtils.isEmpty(appTitle)) request.title else appTitle
                microAppInfo.description = if (TextUtils.isEmpty(description)) request.description else description
                microAppInfo.appId = appId
                microAppInfo.appUrl = startPage
                newRequest.mMicroAppInfo = microAppInfo
                XLogHelper.info(TAG, "has micro info")
            }
        }
        // The answer from Douyin comes back to this activity.
        newRequest.callerLocalEntry = "com.netease.android.cloudgame.douyinapi.DouYinEntryActivity"
        return newRequest
    }

    /**
     * When the API accepts FileProvider URIs and the device runs Android N or later, it returns a
     * content URI and grants the named package read access. Otherwise it returns the plain file
     * path.
     */
    fun getShareFileUri(api: DouYinOpenApi, file: File): String {
        if (api.isShareSupportFileProvider && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val uri = FileProvider.getUriForFile(ReporterHolder.getContext(), AppPackageUtil.getPackageName2(), file)
            ReporterHolder.getContext().grantUriPermission("com.ss.android.ugc.aweme", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            return uri.toString()
        }
        return file.absolutePath
    }

    fun shareFile(videoFile: File, api: DouYinOpenApi) {
        val newRequest = buildRequest()
        val videoObject = VideoObject()
        videoObject.mVideoPaths = arrayListOf(getShareFileUri(api, videoFile))
        val mediaContent = MediaContent()
        mediaContent.mMediaObject = videoObject
        newRequest.mMediaContent = mediaContent
        api.share(newRequest)
        // Set only after a share is sent, so errors reported earlier carry a null channel.
        channel = "DouYin"
    }

    /**
     * Clearing callback makes later finish calls do nothing, so each callback gets at most one
     * result.
     */
    fun finish(result: String, msg: String?) {
        callback?.onResult(ShareStruct.ShareResult(result, channel, msg))
        callback = null
    }

    /**
     * Reports "OK", then unregisters itself.
     */
    inner class DouyinStayReceiver : BroadcastReceiver() {
        /** Set once the receiver has reported and unregistered itself. */
        var reported = false

        override fun onReceive(context: Context?, intent: Intent?) {
            XLogHelper.info(TAG, "stay in dy:$intent")
            finish("OK", "stay in dy")
            context?.unregisterReceiver(this)
            reported = true
        }
    }
}
