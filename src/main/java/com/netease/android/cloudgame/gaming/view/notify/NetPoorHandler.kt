/*
 * Adds a small, initially hidden tip label to the top-end corner of the given FrameLayout and
 * provides the parts to flash it: a builder for its spanned text and a fade-in, hold, fade-out
 * animator. The init block creates and attaches the label. showAnimator is lazy so that it only
 * reads tipView after init has assigned it. Visibility is driven by the animator listener, so the
 * label takes part in layout only while the sequence runs.
 */
package com.netease.android.cloudgame.gaming.view.notify

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.netease.android.cloudgame.gaming.R
import com.netease.android.cloudgame.utils.getStringById
import com.netease.ncg.hex.EnhanceUtils
import com.netease.ncg.hex.getRuntime

class NetPoorHandler(group: FrameLayout) {

    class RunnableHolder(val callback: Runnable)

    val tipView: TextView
    val rManager = EnhanceUtils.getRuntime(group.context)
    var isPaused = false
    var hasShown = false
    var isNetPoor = false

    /**
     * Runs three steps back to back: a 600 ms fade up to 0.8 alpha, a 3000 ms ValueAnimator with
     * no target that only holds the label on screen, and a 600 ms fade out, 4200 ms in all.
     */
    val showAnimator by lazy {
        AnimatorSet().apply {
            playSequentially(
                ObjectAnimator.ofFloat(tipView, View.ALPHA, 0f, 0.8f).setDuration(600),
                ValueAnimator.ofFloat(0f, 1f).setDuration(3000),
                ObjectAnimator.ofFloat(tipView, View.ALPHA, 0.8f, 0f).setDuration(600),
            )
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    tipView.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animator) {
                    tipView.visibility = View.GONE
                }
            })
        }
    }

    /**
     * The builder starts empty, so start is 0 and the span covers the whole appended string.
     */
    fun buildNetPoorText(): SpannableStringBuilder {
        val spannableStringBuilder = SpannableStringBuilder()
        val redSpan = ForegroundColorSpan(Color.parseColor("#FFE35043"))
        var start = spannableStringBuilder.length
        spannableStringBuilder.append(getStringById(R.string.gaming_net_poor))
        spannableStringBuilder.setSpan(
            redSpan,
            start,
            spannableStringBuilder.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannableStringBuilder
    }
    init {
        tipView = TextView(group.context).apply {
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            val dp2 = EnhanceUtils.dpToPx(2)
            // The sides get six times the vertical padding.
            setPadding(dp2 * 6, dp2, dp2 * 6, dp2)
            setBackgroundResource(R.drawable.gaming_view_notify_netstatus_bg)
            alpha = 0.8f
            isFocusable = false
            isClickable = false
            visibility = View.GONE
        }
        // WRAP_CONTENT sizes the label to its text, and END rather than RIGHT follows the layout
        // direction.
        group.addView(
            tipView,

            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.END or Gravity.TOP
            }
        )
    }
}
