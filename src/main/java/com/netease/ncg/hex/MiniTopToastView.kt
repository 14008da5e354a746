/*
 * Shows one top toast at a time, and toasts that arrive while one is visible are queued and shown
 * in order. hideToast is the common exit: the timeout runnable, the animator's end, the button,
 * the close icon and the message link all call it, and it hides the view, cancels the timeout and
 * shows the next queued toast. Margins follow orientation, read from the configuration on attach
 * and then worked out from the view's size on each layout; in portrait, room is left for the
 * display cutout. Detaching cancels the animation and every pending handler message.
 */
package com.netease.ncg.hex

import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.Configuration
import android.graphics.Point
import android.graphics.Rect
import android.os.Build
import android.os.Handler
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.netease.android.cloud.push.data.ResponseMicroGuidedPayToast
import com.netease.android.cloudgame.mini.R
import com.netease.android.cloudgame.utils.getColorById
import com.netease.android.cloudgame.utils.setVisibleState
import java.util.LinkedList

    class MiniTopToastView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, null, defStyleAttr), View.OnLayoutChangeListener {

    @JvmField
    val binding: MiniTopToastBinding
    /**
     * Uses the looper of the thread that builds the view, so the view should be built on the main
     * thread.
     */
    @JvmField
    val handler = Handler()
    @JvmField
    val animator = ObjectAnimator.ofFloat(this, ALPHA, 1f, 0f).apply {
        duration = 1000
        addListener(object : android.animation.Animator.AnimatorListener {
            override fun onAnimationStart(animation: android.animation.Animator) {

            }

            override fun onAnimationEnd(animation: android.animation.Animator) {
                hideToast(this@MiniTopToastView)
            }

            override fun onAnimationCancel(animation: android.animation.Animator) {

            }

            override fun onAnimationRepeat(animation: android.animation.Animator) {

            }
        })
    }
    @JvmField
    var hideRunnable = Runnable {
        hideToast(this@MiniTopToastView)
    }
    @JvmField
    val toastQueue = LinkedList<DialogConfig>()

    @JvmField
    var orientation = 0


    init {
        val view = LayoutInflater.from(context).inflate(R.layout.mini_top_toast, this, false)
        addView(view)
        binding = MiniTopToastBinding.bind(view)
    }

    fun showToast(dialog: DialogConfig) {
        // A config that is not visible hides the view at once and leaves the queue and the timer
        // untouched.
        if (dialog.visible) {
            val activity = EnhanceUtils.getActivityFromView(binding.gamingViewNotifyTopLayout)
            // picture in picture 模式，不弹
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && activity?.isInPictureInPictureMode == true) {
                return
            }
            if (visibility == View.VISIBLE) {
                toastQueue.offer(dialog)
            } else {
                handler.removeCallbacks(hideRunnable)
                if (visibility != View.VISIBLE) {
                    visibility = View.VISIBLE
                    alpha = 1f
                }
                var textAlignment = Gravity.CENTER
                // Type 2 is always centered; other types are start-aligned in portrait and
                // centered in landscape.
                if (orientation == Configuration.ORIENTATION_PORTRAIT && dialog.type != 2) {
                    textAlignment = Gravity.START or Gravity.CENTER
                }
                binding.miniTopToastText.setGravity(textAlignment)
                // Type 2 uses white text and others light blue; the ARGB literals are Longs, so
                // toInt is needed to get a color int.
                binding.miniTopToastText.setTextColor((if (dialog.type == 2) 0xffffffff else 0xff42c1fc).toInt())
                binding.miniTopToastText.text = dialog.message
                binding.miniTopToastBtn.text = dialog.buttonText
                // Type 2 never shows the button because its buttonText is turned into a link
                // inside the message below.
                setVisibleState(binding.miniTopToastBtn, dialog.type != 2 && dialog.buttonText.isNotBlank())
                // The close icon appears only for type 2 toasts whose extra is a
                // ResponseMicroGuidedPayToast with guidedType 2.
                setVisibleState(binding.miniTopToastClose, dialog.type == 2 && (dialog.extra as? ResponseMicroGuidedPayToast)?.guidedType == 2)
                if (dialog.type == 2) {
                    // 支持链接点击
                    ClickableSpanAdapter.setClickableText(binding.miniTopToastText, dialog.buttonText, false, getColorById(R.color.default_highlight_color), object : ClickableSpanAdapter.OnLinkClickListener {
                        override fun onClick(widget: View) {
                            dialog.action?.onClick(widget)
                            if (animator.isRunning) {
                                animator.cancel()
                            }
                            hideToast(this@MiniTopToastView)
                        }

                    })
                }
                // Listeners are set again on each show, so they capture the toast now on screen;
                // hideToast runs before the callbacks, so the next queued toast may already be
                // showing when they run.
                binding.miniTopToastBtn.setOnClickListener {
                    if (animator.isRunning) {
                        animator.cancel()
                    }
                    hideToast(this@MiniTopToastView)
                    dialog.clickListener?.onClick(it)
                    dialog.onClick?.invoke()
                }
                binding.miniTopToastClose.setOnClickListener {
                    if (animator.isRunning) {
                        animator.cancel()
                    }
                    hideToast(this@MiniTopToastView)
                }
                // A duration of Int.MAX_VALUE or more keeps the toast until it is clicked; 3000
                // hides it after 3 seconds.
                if (dialog.durationMillis < Int.MAX_VALUE) {
                    handler.postDelayed(hideRunnable, dialog.durationMillis.toLong())
                }
            }
        } else {
            visibility = View.GONE
        }

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        updateMargins(context.resources.configuration.orientation)
        addOnLayoutChangeListener(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (animator.isRunning) {
            animator.cancel()
        }
        removeOnLayoutChangeListener(this)
        // The null token clears every pending hide runnable, so no hide fires after detach.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onLayoutChange(
        v: View?,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int,
    ) {
        // A view taller than it is wide counts as portrait, so 1080×2340 is portrait, and a square
        // view counts as landscape.
        updateMargins(if (bottom - top > right - left) Configuration.ORIENTATION_PORTRAIT else Configuration.ORIENTATION_LANDSCAPE)
    }

    fun updateMargins(orientation: Int) {
        // Work runs only when the orientation changes, so repeated layouts do not redo the
        // margins.
        if (this.orientation != orientation) {
            this.orientation = orientation
            val layoutParams = (binding.gamingViewNotifyTopLayout.layoutParams as ViewGroup.MarginLayoutParams)
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                layoutParams.leftMargin = EnhanceUtils.dpToPx(8)
                layoutParams.rightMargin = EnhanceUtils.dpToPx(8)
                val display = display
                // True when the visible window frame starts at the screen edge checked for the
                // rotation: top for 0°, left for 90° and right for 270°. A rotation of 180° or a
                // missing display gives false.
                val inPortrait = if (display != null) {
                    val rotation = display.rotation
                    val rect = Rect()
                    getWindowVisibleDisplayFrame(rect)
                    val size = Point()
                    display.getRealSize(size)

                    XLogHelper.infoTagged(
                        tag = "CutOutUtil",
                        msg = "rotation: $rotation, decor rect: $rect, decor size: $size"
                    )
                    when (rotation) {
                        Surface.ROTATION_0 -> rect.top == 0
                        Surface.ROTATION_90 -> rect.left == 0
                        Surface.ROTATION_270 -> rect.right == size.x
                        else -> false
                    }
                } else false

                // 为刘海屏预留顶部边距
                if (inPortrait) {
                    // Top margin becomes the cutout height plus 8dp; when the check fails,
                    // portrait keeps whatever top margin was set before.
                    EnhanceUtils.getActivityFromView(binding.gamingViewNotifyTopLayout)?.let {
                        val cutOutHeight = CutOutUtil.getActivityCutOutHeight(it)
                        layoutParams.topMargin =
                            cutOutHeight + EnhanceUtils.dpToPx(8)
                    }
                }
            } else {
                // Landscape uses wide 90dp side margins and a fixed 8dp top margin.
                layoutParams.leftMargin = EnhanceUtils.dpToPx(90)
                layoutParams.rightMargin = EnhanceUtils.dpToPx(90)
                layoutParams.topMargin = EnhanceUtils.dpToPx(8)
            }
            // The changed params are assigned again so the new margins take effect in the next
            // layout.
            binding.gamingViewNotifyTopLayout.layoutParams = layoutParams
        }
    }

    /**
     * Works on this view's runnable and queue whatever view is passed; all callers shown pass this
     * view.
     */
    fun hideToast(view: MiniTopToastView) {
        view.visibility = View.GONE
        handler.removeCallbacks(hideRunnable)
        toastQueue.poll()?.let {
            showToast(it)
        }
    }


}
