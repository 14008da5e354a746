/*
 * Full-screen pager viewer that grows the shown image out of its thumbnail rectangle on entry and
 * shrinks it back before closing. onCreate fills the adapter from the intent and registers a
 * pre-draw hook. The first pre-draw starts the scale-up together with a background fade-in. A tap
 * on the current page, or Back, plays the reverse, and the activity finishes only when the shrink
 * ends. The animators are kept in fields so that exit requests made while one is running are
 * ignored.
 */
package com.netease.android.cloudgame.plugin.image.viewer

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.graphics.PointF
import android.os.Bundle
import android.view.ViewTreeObserver
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.netease.android.cloudgame.commonui.ViewAnimationHelper
import com.netease.android.cloudgame.plugin.export.data.ImageInfo
import com.netease.ncg.hex.BaseActivity
import com.netease.ncg.hex.EnhanceUtils
import com.netease.ncg.hex.ImageItemView
import com.netease.ncg.hex.ImageViewerUiBinding
import com.netease.ncg.hex.NormalImageViewerAdapter
import com.netease.ncg.hex.XLogHelper

@Route(path = "/image/ImageViewerActivity")
class ImageViewerActivity : BaseActivity(), ViewTreeObserver.OnPreDrawListener,
    NormalImageViewerAdapter.NormalImageItemListener {
    private val TAG = "ImageViewerActivity"
    /**
     * Milliseconds shared by the scale and fade animations so image and background finish
     * together.
     */
    private val animDuration = 200L
    /**
     * Public so BgAlphaListener can reach bgView.
     */
    lateinit var binding: ImageViewerUiBinding
    private lateinit var viewPager: ViewPager
    private lateinit var adapter: NormalImageViewerAdapter
    private var enterAnimator: Animator? = null
    private var exitAnimator: Animator? = null
    private var alphaAnimator: ValueAnimator? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EnhanceUtils.setImmersiveMode(this@ImageViewerActivity)
        binding = ImageViewerUiBinding.inflate(layoutInflater)
        setContentView(binding.root)
        viewPager = binding.viewPager
        adapter = NormalImageViewerAdapter()
        viewPager.adapter = adapter
        adapter.listener = this
        @Suppress("UNCHECKED_CAST")
        val imageList = intent.getSerializableExtra("IMAGE_LIST") as List<ImageInfo>?
        val showIndex = intent.getIntExtra("SHOW_INDEX", 0)
        XLogHelper.infoTagged(TAG, "imageList: $imageList")
        adapter.setItems(imageList)
        adapter.notifyDataSetChanged()
        // A negative SHOW_INDEX falls back to the first page; for example, -1 shows page 0.
        if (showIndex < 0) {
            viewPager.currentItem = 0
        } else {
            viewPager.currentItem = showIndex
        }
        // Entry waits for the first pre-draw, when the current page view exists and has been laid
        // out.
        viewPager.viewTreeObserver?.addOnPreDrawListener(this)
        // Turns off the system transition so only the thumbnail animation is seen.
        overridePendingTransition(0, 0)
    }

    override fun onPreDraw(): Boolean {
        // Removed first so the entry animation runs only once rather than before every frame.
        viewPager.viewTreeObserver?.removeOnPreDrawListener(this)
        // 不透明度动画
        alphaAnimator = ValueAnimator.ofFloat(0.0f, 1.0f).apply {
            duration = animDuration
            addUpdateListener(BgAlphaListener(this, this@ImageViewerActivity))
        }
        (adapter.currentView as ImageItemView?)?.let { view ->
            val imageInfo = adapter.dataList.getOrNull(viewPager.currentItem)
            // If the page has no image info, each missing thumbnail coordinate or size becomes 0.
            XLogHelper.infoTagged(TAG, "enter, imageInfo ${imageInfo?.thumbX}, ${imageInfo?.thumbY}")
            // 缩放动画
            enterAnimator = ViewAnimationHelper.createThumbViewAnimator(
                view,
                PointF(imageInfo?.thumbX?.toFloat() ?: 0.0f, imageInfo?.thumbY?.toFloat() ?: 0.0f),
                PointF(imageInfo?.thumbWidth?.toFloat() ?: 0.0f, imageInfo?.thumbHeight?.toFloat() ?: 0.0f),
                false).apply {
                duration = animDuration
            }
            enterAnimator?.start()
        }
        // The fade starts even when there is no current view; returning true lets this frame draw.
        alphaAnimator!!.start()
        return true
    }

    override fun onItemClick(position: Int) {
        XLogHelper.infoTagged(TAG, "onClick $position")
        // Taps on pages other than the current one are only logged.
        if (position == adapter.currentPosition) {
            exitWithAnimation()
        }
    }

    override fun onItemLongClick(position: Int): Boolean {
        XLogHelper.infoTagged(TAG, "onLongClick $position")
        return false
    }

    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        exitWithAnimation()
    }

    private fun exitWithAnimation() {
        // These guards stop a double tap or repeated Back from starting a second shrink during
        // entry or exit, or after the activity is finishing.
        if (enterAnimator != null && enterAnimator?.isRunning == true) {
            return
        }
        if (exitAnimator != null && exitAnimator?.isRunning == true) {
            return
        }
        if (isFinishing || isDestroyed) {
            return
        }
        (adapter.currentView as ImageItemView?)?.let { view ->
            val imageInfo = adapter.dataList.getOrNull(viewPager.currentItem)
            // Zoom and pan are reset so the shrink starts from the unscaled image.
            view.viewBinding.imageView.resetScaleAndCenter()
            XLogHelper.infoTagged(TAG, "exit, imageInfo ${imageInfo?.thumbX}, ${imageInfo?.thumbY}")
            // 添加缩放动画
            exitAnimator = ViewAnimationHelper.createThumbViewAnimator(
                view,
                PointF(imageInfo?.thumbX?.toFloat() ?: 0.0f, imageInfo?.thumbY?.toFloat() ?: 0.0f),
                PointF(imageInfo?.thumbWidth?.toFloat() ?: 0.0f, imageInfo?.thumbHeight?.toFloat() ?: 0.0f),
                true
            ).apply {
                duration = animDuration
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        // The activity closes only after the shrink ends, and the system exit
                        // transition is again turned off.
                        finish()
                        overridePendingTransition(0, 0)
                    }
                })
            }
            exitAnimator?.start()
        }
        // Plays the fade back from its current value toward transparent.
        alphaAnimator?.reverse()
    }
}
