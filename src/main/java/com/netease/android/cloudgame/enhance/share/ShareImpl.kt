package com.netease.android.cloudgame.enhance.share

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.AsyncTask
import android.os.Build
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory
import com.google.gson.Gson
import com.netease.android.cloudgame.enhance.utils.QQConnectCompat
import com.netease.android.cloudgame.network.SimpleHttp
import com.netease.ncg.hex.DouyinShareHelper
import com.netease.ncg.hex.ShareImageCallback
import com.netease.ncg.hex.XLogHelper
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * The app's share service: a page's share request goes to the system share sheet; images and
 * videos a share needs are downloaded first.
 */
class ShareImpl {
    private val wb = WB()

    /** The receiver of the latest Douyin page share, which alone waits for Douyin's answer. */
    private var douyinStay: DouyinShareHelper.DouyinStayReceiver? = null

    /**
     * Shares what the JSON request (ShareStruct.ShareRequest) describes: a video aimed straight at
     * DouYin goes to its share screen, a share aimed at Weibo to WB, one aimed at QQ fails without
     * the QQ app, anything else goes to the system share sheet.
     */
    fun share(activity: Activity?, json: String, callback: ShareStruct.ShareCallback?) {
        val request = try {
            Gson().fromJson(json, ShareStruct.ShareRequest::class.java)
        } catch (e: Exception) {
            null
        }
        if (activity == null || request == null) {
            callback?.onShareResult(ShareStruct.ShareResult("error", request?.directChannel, "bad share request"))
            return
        }
        if ("DouYin" == request.directChannel && !request.video.isNullOrEmpty()) {
            // The open SDK has an api only once a DouYin client key set it up.
            val api = DouYinOpenApiFactory.create(activity)
            if (api == null) {
                callback?.onShareResult(ShareStruct.ShareResult("error", request.directChannel, "DouYin not set up"))
                return
            }
            val helper = DouyinShareHelper().also {
                it.request = request
                it.callback = callback
            }
            // Douyin's success answer reaches the helper through the entry page's broadcast; an
            // earlier share's receiver that has not reported stops waiting.
            douyinStay?.takeUnless { it.reported }?.let { activity.applicationContext.unregisterReceiver(it) }
            val stay = helper.DouyinStayReceiver().also { douyinStay = it }
            val filter = IntentFilter(DouyinShareHelper.ACTION_STAY)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                activity.applicationContext.registerReceiver(stay, filter, Context.RECEIVER_NOT_EXPORTED)
            } else {
                activity.applicationContext.registerReceiver(stay, filter)
            }
            helper.shareVideo(api)
            return
        }
        if ("WBTimeline" == request.directChannel) {
            wb.register(request)
            if (!wb.shareToTimeline(activity, callback)) {
                callback?.onShareResult(ShareStruct.ShareResult("error", request.directChannel, "Weibo not installed"))
            }
            return
        }
        if ("QQSession" == request.directChannel || "QQZone" == request.directChannel) {
            // The QQ SDK, reached by reflection where it is bundled, may run only once its privacy
            // switch is on.
            QQConnectCompat.setPermissionGranted(true)
            if (activity.packageManager.getLaunchIntentForPackage("com.tencent.mobileqq") == null) {
                callback?.onShareResult(ShareStruct.ShareResult("error", request.directChannel, "QQ not installed"))
                return
            }
        }
        val text = listOfNotNull(request.title, request.text ?: request.description, request.url)
            .filter { it.isNotEmpty() }.joinToString("\n")
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        activity.startActivity(Intent.createChooser(send, request.title ?: ""))
        callback?.onShareResult(ShareStruct.ShareResult("OK", request.directChannel, ""))
    }

    /** Downloads a share's thumbnail, giving up (null) above maxBytes. */
    class ThumbDownloadTask(private val callback: ShareStruct.ThumbDataCallback, private val maxBytes: Int) :
        AsyncTask<Any, Boolean, ByteArray>() {
        @Deprecated("AsyncTask")
        override fun doInBackground(vararg params: Any?): ByteArray? {
            val url = params.firstOrNull()?.toString() ?: return null
            return try {
                val bytes = (URL(url).openConnection() as HttpURLConnection).inputStream.use { it.readBytes() }
                if (bytes.size > maxBytes) null else bytes
            } catch (e: IOException) {
                XLogHelper.errorStack("ShareImpl", e)
                null
            }
        }

        @Deprecated("AsyncTask")
        override fun onPostExecute(result: ByteArray?) {
            callback.onThumbData(result)
        }
    }

    companion object {
        @JvmStatic
        val instance = ShareImpl()

        /** Downloads url into folder (named after the url) off the main thread; the callback runs on it. */
        @JvmStatic
        fun download(url: String?, folder: String, callback: ShareStruct.ResultCallback<Any?>) {
            downloadFile(url, folder) { file, error ->
                if (file != null) callback.onSuccess(file) else callback.onError(-1, error)
            }
        }

        @JvmStatic
        fun downloadVideo(url: String?, folder: String, callback: ShareStruct.ResultCallback<File>) {
            downloadFile(url, folder) { file, error ->
                if (file != null) callback.onSuccess(file) else callback.onError(-1, error)
            }
        }

        /** Downloads an image to the cache; the callback gets its local path, or null. */
        @JvmStatic
        fun loadImage(url: String, callback: ShareImageCallback) {
            val folder = File(com.netease.ncg.hex.ReporterHolder.getContext().cacheDir, "share").absolutePath
            downloadFile(url, folder) { file, _ -> callback.onResult(file?.absolutePath) }
        }

        private fun downloadFile(url: String?, folder: String, done: (File?, String?) -> Unit) {
            if (url.isNullOrEmpty()) {
                done(null, "empty url")
                return
            }
            SimpleHttp.execute {
                var file: File? = null
                var error: String? = null
                try {
                    val target = File(folder, "share" + url.hashCode() + "." + url.substringAfterLast('.', "bin").take(4))
                    target.parentFile?.mkdirs()
                    (URL(url).openConnection() as HttpURLConnection).inputStream.use { input ->
                        target.outputStream().use { input.copyTo(it) }
                    }
                    file = target
                } catch (e: IOException) {
                    error = e.message
                }
                SimpleHttp.mainHandler.post { done(file, error) }
            }
        }
    }
}
