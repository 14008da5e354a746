/*
 * Shares content to Weibo through the Weibo SDK, for text, web-page links, poster images and
 * videos. register stores the request and sets up the SDK client only on its first call.
 * shareToTimeline then checks that the client exists and the Weibo app is installed, keeps the
 * caller's callback and runs share. share builds a message for each request kind that matches,
 * downloading a thumbnail, image or video first where needed. The final outcome comes back only
 * when the host passes the result intent to handleResult, or through fail. Either path reports to
 * the stored callback once and then clears it, tagging the result with the channel string set by
 * the branch that ran.
 */
package com.netease.android.cloudgame.enhance.share

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.text.TextUtils
import androidx.annotation.Keep
import androidx.core.content.FileProvider
import com.bumptech.glide.Glide
import com.netease.android.cloudgame.application.CGApp
import com.netease.android.cloudgame.enhance.R
import com.netease.ncg.hex.AppPackageUtil
import com.netease.ncg.hex.EnhanceUtils
import com.netease.ncg.hex.GameConfigHolder
import com.netease.ncg.hex.ReporterHolder
import com.netease.ncg.hex.ShareImageTarget
import com.netease.ncg.hex.XLogHelper
import com.sina.weibo.sdk.api.ImageObject
import com.sina.weibo.sdk.api.MultiImageObject
import com.sina.weibo.sdk.api.TextObject
import com.sina.weibo.sdk.api.VideoSourceObject
import com.sina.weibo.sdk.api.WebpageObject
import com.sina.weibo.sdk.api.WeiboMultiMessage
import com.sina.weibo.sdk.auth.AuthInfo
import com.sina.weibo.sdk.common.UiError
import com.sina.weibo.sdk.openapi.IWBAPI
import com.sina.weibo.sdk.openapi.WBAPIFactory
import com.sina.weibo.sdk.share.WbShareCallback
import java.io.File
import java.util.ArrayList
import java.util.UUID

internal class WB {
    /**
     * Stays null until register succeeds, and is set back to null if registration throws;
     * shareToTimeline returns false while it is null.
     */
    private var api: IWBAPI? = null
    /**
     * Set only by register, so register must run before shareToTimeline; otherwise share throws
     * UninitializedPropertyAccessException on first access.
     */
    private lateinit var request: ShareStruct.ShareRequest
    /**
     * Set before the try block, so a registration that throws is never retried and api stays null
     * for the life of this object.
     */
    private var registered = false
    /**
     * Cleared after the first reported result, so later SDK callbacks or failures for the same
     * share are dropped.
     */
    private var callback: ShareStruct.ShareCallback? = null
    /**
     * Reported with every result; the text branch never sets it, so a text share reports whatever
     * value an earlier share left here.
     */
    private var channel: String? = null
    /**
     * Holds the running thumbnail download so a new web-page share can cancel it before starting
     * another.
     */
    private var thumbTask: AsyncTask<Any, Boolean, ByteArray>? = null

    /**
     * On API 24 and above this tries a FileProvider content URI, using
     * AppPackageUtil.getPackageName2() as the authority. If that throws, for example for a file
     * outside the provider's configured paths, it logs and falls back to a file URI, which is
     * always used below API 24.
     */
    private fun getUri(file: File): Uri {
        if (Build.VERSION.SDK_INT >= 24) {
            try {
                return FileProvider.getUriForFile(ReporterHolder.getContext(), AppPackageUtil.getPackageName2(), file)
            } catch (t: Exception) {
                XLogHelper.errorStack("ShareImpl-WB", t)
            }
        }
        return Uri.fromFile(file)
    }

    /**
     * Reports "error" with the current channel and the given detail, then clears the callback so
     * nothing reports twice.
     */
    private fun fail(detail: String?) {
        callback?.onShareResult(ShareStruct.ShareResult("error", channel, detail))
        callback = null
    }

    /**
     * The kind checks are separate ifs rather than else-ifs, so every kind the request matches
     * runs its own branch and sends its own message.
     */
    private fun share(activity: Activity) {
        if (request.isText()) {
            val content = request.text
            // An empty text fails at once, before any SDK call.
            if (TextUtils.isEmpty(content)) {
                fail("share param error")
                return
            }

            val textObj = TextObject()
            textObj.text = content
            val message = WeiboMultiMessage()
            message.textObject = textObj
            api?.shareMessage(activity, message, true)
        }
        if (request.isHtml()) {
            val webpageObj = WebpageObject()
            webpageObj.identify = UUID.randomUUID().toString()
            webpageObj.title = request.title
            webpageObj.description = request.description
            // An empty request URL is replaced by a fixed fallback link, so the web page always
            // has an action URL.
            webpageObj.actionUrl = if (TextUtils.isEmpty(request.url)) "https://home.example" else request.url
            webpageObj.defaultText = null
            val sRequest = request
            XLogHelper.info("ShareImpl-WB", "share",
                sRequest.title, sRequest.channel, sRequest.icon, sRequest.url)
            // This local thumbnail callback shadows the share-result field of the same name inside
            // this branch.
            val callback = object: ShareStruct.ThumbDataCallback {
                override fun onThumbData(data: ByteArray?) {
                    XLogHelper.debug("share async")
                    // The thumbnail is attached only below 32768 bytes; a 40000-byte icon or null
                    // data still shares, just without a thumbnail.
                    if (data != null && data.size < 32768) {
                        webpageObj.thumbData = data
                    }
                    XLogHelper.debug("share send")
                    val message = WeiboMultiMessage()
                    message.mediaObject = webpageObj
                    api?.shareMessage(activity, message, true)
                }
            }
            // Cancels any thumbnail download left from an earlier share before starting the new
            // one.
            thumbTask?.cancel(true)

            val icon = request.icon
            // The download runs on the shared thread pool with the same 32768 limit; an empty icon
            // falls back to the game icon from the config repository.
            thumbTask = ShareImpl.ThumbDownloadTask(callback, 32768).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                if (TextUtils.isEmpty(icon)) GameConfigHolder.ConfigRepository.getGameIcon() else icon)
            // Set right away, before the thumbnail arrives and before the message is sent.
            channel = "WBTimeline"
        }
        if (request.isImage()) {
            val posterUrl = request.getPosterUrl()

            // Uses app-specific external storage, falling back to internal files when
            // getExternalFilesDir returns null because external storage is unavailable.
            val folder = (CGApp.getApplicationContext().getExternalFilesDir(null)
                ?: CGApp.getApplicationContext().filesDir).absolutePath

            // Glide downloads the poster, and ShareImageTarget reports the saved file or an error
            // through the callback below.
            Glide.with(ReporterHolder.getContext()).download(posterUrl).into(
                ShareImageTarget(folder, posterUrl,
                    object : ShareStruct.ResultCallback<File> {
                        override fun onError(errorCode: Int,
                            detail: String?
                        ) {
                            fail(detail)
                        }

                        override fun onSuccess(result: File) {
                            try {
                                val file = result
                                XLogHelper.info(
                                    "ShareImpl-WB",
                                    "share SHARE_TO_WB_IMAGE_LOCAL_URL",
                                    file.absolutePath
                                )
                                val message = WeiboMultiMessage()
                                // If the Weibo app supports multiple images, the file goes in as a
                                // one-item list of URIs from getUri; otherwise it is passed as a
                                // plain image path.
                                if (api?.isWBAppSupportMultipleImage == true) {
                                    val imageObject = MultiImageObject()
                                    val uris = ArrayList<Uri>()
                                    uris.add(getUri(file))
                                    imageObject.imageList = uris
                                    message.multiImageObject = imageObject
                                } else {
                                    val imageObject = ImageObject()
                                    imageObject.setImagePath(file.absolutePath)
                                    message.imageObject = imageObject
                                }
                                api?.shareMessage(activity, message, true)
                                channel = "CGPosterWBTimeline"
                            } catch (t: Exception) {
                                fail(t.message)
                                XLogHelper.errorStack("ShareImpl-WB", t)
                            }
                        }
                    })
            )
        }
        if (request.isVideo()) {
            // 生成分享
            val videoUrl = request.video
            // A missing video URL fails before any download starts.
            if (TextUtils.isEmpty(videoUrl)) {
                fail("share param error")
                return
            }
            // 下载视频
            val folder = (CGApp.getApplicationContext().getExternalFilesDir(null)
                ?: CGApp.getApplicationContext().filesDir).absolutePath

            // The video is downloaded into the same storage folder; its file is shared only once
            // the download succeeds.
            ShareImpl.downloadVideo(videoUrl, folder, object : ShareStruct.ResultCallback<File> {
                override fun onError(errorCode: Int,
                    detail: String?
                ) {
                    fail(detail)
                }

                override fun onSuccess(result: File) {
                    val video = VideoSourceObject()
                    // The SDK takes the video as a URI, so getUri supplies a content or file URI.
                    video.videoPath = getUri(result)
                    val message = WeiboMultiMessage()
                    message.videoSourceObject = video
                    api?.shareMessage(activity, message, true)
                    channel = "WBTimeline"
                }
            })
        }
    }

    fun handleResult(data: Intent?) {
        this.api?.doResultIntent(data, object: WbShareCallback {
            @Keep
            override fun onError(error: UiError?) {
                if (error != null) {
                    XLogHelper.infoFormat("ShareImpl-WB", "share weibo error, errorCode: %d, errorMsg: %s, errorDetail: %s", error.errorCode, error.errorMessage, error.errorDetail)
                }
                // A null error still reports a failure, with an empty string as the detail.
                fail(error?.errorMessage ?: "")
            }

            @Keep
            override fun onComplete() {
                callback?.onShareResult(ShareStruct.ShareResult("OK", channel, ""))
                callback = null
                // Only a completed share shows the success toast.
                EnhanceUtils.showSuccessToast(R.string.enhance_share_success)
            }

            @Keep
            override fun onCancel() {
                callback?.onShareResult(ShareStruct.ShareResult("cancel", channel, ""))
                callback = null
            }
        })
    }

    /**
     * The request is replaced on every call, but the SDK client is created and registered only on
     * the first call.
     */
    fun register(request: ShareStruct.ShareRequest) {
        this.request = request
        if (registered) {
            return
        }
        registered = true
        try {
            val authInfo = AuthInfo(ReporterHolder.getContext(), "YOUR_WEIBO_APP_KEY", null, null)
            api = WBAPIFactory.createWBAPI(ReporterHolder.getContext())
            api?.registerApp(ReporterHolder.getContext(), authInfo)
            // Turns off the SDK's own logging once the app is registered.
            api?.setLoggerEnable(false)
        } catch (t: Exception) {
            api = null
            XLogHelper.errorStack("ShareImpl-WB", t)
        }
    }

    /**
     * Returns false with no callback stored when there is no client, or with a toast when Weibo is
     * not installed. A return of true means the share has started; its outcome arrives later
     * through fail or handleResult.
     */
    fun shareToTimeline(activity: Activity, callback: ShareStruct.ShareCallback?): Boolean {
        XLogHelper.info("share shareWBTimeline")
        if (api == null) {
            return false
        }
        if (api?.isWBAppInstalled == false) {
            EnhanceUtils.showToast(R.string.enhance_share_weibo_not_support)
            return false
        }
        this.callback = callback
        share(activity)
        return true
    }
}
