/*
 * Turns upload events into one tip view inside parent, or, for OPEN, into launching the gallery
 * picker. Every event first cancels any pending hide and then acts on its status. The tip TextView
 * is built on the first show and reused after that. SUCCESS and FAIL schedule the shared hide
 * runnable on the main looper.
 */
package com.netease.android.cloudgame.gaming.view.notify

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.netease.android.cloudgame.plugin.image.gallery.ImageGalleryActivity
import com.netease.ncg.hex.EnhanceUtils
import com.netease.ncg.hex.Uploader

/**
 * Shows an image upload's progress over a game view: OPEN starts the image picker (its result comes back
 * to the uploader under request code 10001), UPLOADING shows a tip, SUCCESS and FAIL show their text for
 * a while, CANCEL hides the tip.
 */
class UploadHandler(private val parent: ViewGroup, private val uploader: Uploader, private val topMarginDp: Int) {

    enum class UploadStatus { OPEN, UPLOADING, SUCCESS, FAIL, CANCEL }

    enum class OpenType { CAMERA_UPLOAD, ALBUM_UPLOAD }

    /**
     * Only status and msg are set at construction. This handler reads msg only for FAIL, and the
     * three callbacks only for OPEN.
     */
    class UploadEvent @JvmOverloads constructor(val status: UploadStatus, val msg: String? = null) {
        var openType: OpenType? = null
        var abortCallback: Runnable? = null
        var errorCallback: Runnable? = null
        var showReportCallback: Runnable? = null
        var url: String? = null
    }

    val handler = Handler(Looper.getMainLooper())
    /**
     * There is one shared instance, so removeCallbacks can cancel a hide posted by an earlier
     * event. It runs on the main looper because it changes a view.
     */
    val runnable = Runnable { tipView?.visibility = View.GONE }
    private var tipView: TextView? = null

    fun handleUploadEvent(event: UploadEvent) {
        // Without this, a hide scheduled by SUCCESS at t=0 would fire at t=2000 and hide an
        // UPLOADING tip shown at t=500.
        handler.removeCallbacks(runnable)
        when (event.status) {
            UploadStatus.OPEN -> openPicker(event)
            UploadStatus.UPLOADING -> showTip("图片上传中…")
            UploadStatus.SUCCESS -> {
                showTip("图片上传成功")
                handler.postDelayed(runnable, HIDE_DELAY)
            }
            UploadStatus.FAIL -> {
                showTip(event.msg ?: "图片上传失败，请重试")
                handler.postDelayed(runnable, HIDE_DELAY)
            }
            // Hides the tip at once. Before any tip exists, tipView is null and nothing happens.
            UploadStatus.CANCEL -> runnable.run()
        }
    }

    private fun openPicker(event: UploadEvent) {
        // With no Activity behind parent, only abortCallback runs; no report is made and no picker
        // is launched.
        val activity = EnhanceUtils.getActivityFromView(parent) as Activity?
        if (activity == null) {
            event.abortCallback?.run()
            return
        }
        // Runs before the launch, so a launch that throws has already been reported before it
        // reaches errorCallback.
        event.showReportCallback?.run()
        try {
            activity.startActivityForResult(Intent(activity, ImageGalleryActivity::class.java), REQUEST_PICK_IMAGE)
        } catch (e: Exception) {
            event.errorCallback?.run()
        }
    }

    private fun showTip(text: String) {
        val view = tipView ?: TextView(parent.context).also {
            it.setTextColor(Color.WHITE)
            it.setBackgroundColor(0x99000000.toInt())
            it.setPadding(24, 12, 24, 12)
            val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
            // Only the margin is converted from dp; for example, 48 dp at density 2.0 gives 96 px.
            // The padding above is in raw pixels.
            params.topMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, topMarginDp.toFloat(),
                parent.resources.displayMetrics).toInt()
            parent.addView(it, params)
            tipView = it
        }
        view.text = text
        view.visibility = View.VISIBLE
    }

    companion object {
        const val REQUEST_PICK_IMAGE = 10001
        private const val HIDE_DELAY = 2000L
    }
}
