/*
 * Builds a 400 ms animator that moves a View between its own on-screen bounds and a thumbnail
 * rectangle, in either direction. One AnimatorSet runs scale, translation and clip animators
 * together, and all of their values are worked out up front from the view's current size and
 * screen position. The caller passes the thumbnail's screen position and size, then starts the
 * returned Animator.
 */
package com.netease.android.cloudgame.commonui

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.PointF
import android.graphics.Rect
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import com.netease.android.cloudgame.application.CGApp
import com.netease.ncg.hex.XLogHelper

/**
 * View 动画帮助类
 */
object ViewAnimationHelper {

    /**
     * The view is laid out at full size, and the animator shrinks it onto the thumbnail (reverse =
     * false starts at the thumbnail and grows to the view) or back. The view must already have a
     * size, because a zero width or height gives a ratio of 0.
     */
    @JvmStatic
    fun createThumbViewAnimator(targetView: View, thumbLocation: PointF, thumbSize: PointF,
                                reverse: Boolean): Animator {
        // view 的大小
        val viewSize = PointF(targetView.width.toFloat(), targetView.height.toFloat())
        // view 在屏幕中的位置，也就是左上角的坐标
        val viewLocationOnScreen = IntArray(2)
        // The screen position is read once, when this method is called, so later moves of the view
        // are not followed by the animator.
        targetView.getLocationOnScreen(viewLocationOnScreen)
        val viewLocation = PointF(viewLocationOnScreen[0].toFloat(),
            viewLocationOnScreen[1].toFloat())

        // 缩略图与 View 的缩放比例
        val ramX: Float = if (viewSize.x > 0) thumbSize.x / viewSize.x else 0f
        val ramY: Float = if (viewSize.y > 0) thumbSize.y / viewSize.y else 0f
        // The larger ratio is used, so the scaled view fully covers the thumbnail on both axes,
        // and the clip animator below trims the excess. For a 1000x2000 view and a 200x200
        // thumbnail, ramX = 0.2 and ramY = 0.1, so ram = 0.2.
        val ram = maxOf(ramX, ramY)

        // 缩放动画的起止比例
        val scaleStart = if (reverse) 1f else ram
        val scaleEnd = if (reverse) ram else 1f

        // X 轴起始平移：缩略图中心与 View 中心的差值
        val translationXStart: Float = if (thumbLocation.x <= 0 && thumbSize.x <= 0) {
            0f
        } else {
            val xTranslationDiffStatic = viewSize.x

            val xTranslationDiffDynamic = thumbSize.x - xTranslationDiffStatic

            val xTranslationDiffStart = thumbLocation.x - viewLocation.x
            val xTranslationStart = xTranslationDiffStart + xTranslationDiffDynamic / 2
            if (reverse) 0f else xTranslationStart
        }
        // X 轴终点平移
        val translationXEnd = if (reverse && !(thumbLocation.x <= 0 && thumbSize.x <= 0)) {
            val xTranslationDiffStart = thumbLocation.x - viewLocation.x
            val xTranslationDiffDynamic = thumbSize.x - viewSize.x
            val xTranslationStart = xTranslationDiffStart + xTranslationDiffDynamic / 2
            xTranslationStart
        } else {
            0f
        }

        // 同理计算 Y
        val translationYStart: Float = if (thumbLocation.y <= 0 && thumbSize.y <= 0) {
            0f
        } else {
            val yTranslationDiffStatic = viewSize.y

            val yTranslationDiffDynamic = thumbSize.y - yTranslationDiffStatic

            val yTranslationDiffStart = thumbLocation.y - viewLocation.y
            val yTranslationStart = yTranslationDiffStart + yTranslationDiffDynamic / 2
            if (reverse) 0f else yTranslationStart
        }

        val translationYEnd = if (reverse && !(thumbLocation.y <= 0 && thumbSize.y <= 0)) {
            val yTranslationDiffStart = thumbLocation.y - viewLocation.y
            val yTranslationDiffDynamic = thumbSize.y - viewSize.y

            val yTranslationStart = yTranslationDiffStart + yTranslationDiffDynamic / 2
            yTranslationStart
        } else {
            0f
        }

        XLogHelper.debugTagged("ViewAnimationHelper", "createThumbViewAnimator, " +
                "reverse:$reverse, scaleX:$ramX, scaleY:$ramY, startScale:$scaleStart, " +
                "endScale:$scaleEnd, startTransX:$translationXStart, endTransX:$translationXEnd, " +
                "startTransY:$translationYStart, endTransY:$translationYEnd")

        // Clip progress runs from 1 to 0 when growing and from 0 to 1 when shrinking, so the full
        // crop matches the thumbnail end of the animation.
        val (scaleStartValue, scaleEndValue) = if (reverse) 0f to 1f else 1f to 0f
        // 按缩略图的宽高比裁剪 View
        val clipAnimator: ValueAnimator = ValueAnimator.ofFloat(scaleStartValue, scaleEndValue)
        clipAnimator.addUpdateListener { animation ->
            val progress: Float = animation.animatedValue as Float
            // If the thumbnail is relatively wider (ramX > ramY), height is cropped, otherwise
            // width is. With the 1000x2000 view and ram = 0.2, thumbSize.y / ram = 1000, so at
            // progress 1 the padding is (2000 - 1000) / 2 = 500. This leaves a 1000x1000 area that
            // scales to exactly 200x200. Equal ratios need no crop, so the clip is cleared with
            // null.
            val clipRect: Rect? = if (ramX > ramY) {
                val paddingVertical: Int =
                    (progress * (viewSize.y - (thumbSize.y / ram))).toInt() / 2
                Rect(0, paddingVertical, viewSize.x.toInt(), (viewSize.y - paddingVertical).toInt())
            } else if (ramX < ramY) {
                val paddingHorizontal: Int =
                    (progress * (viewSize.x - (thumbSize.x / ram))).toInt() / 2
                Rect(paddingHorizontal, 0, (viewSize.x - paddingHorizontal).toInt(),
                    viewSize.y.toInt())
            } else {
                null
            }
            if (CGApp.appInfo.debugMode) {
                XLogHelper.verboseTagged("ViewAnimationHelper",
                        "value $progress, clip bounds $clipRect")
            }
            // This clip replaces any clipBounds the view already had, and it stays on the view
            // after the animation ends.
            targetView.clipBounds = clipRect
        }
        val animatorSet = AnimatorSet()
        val scaleXAnimator =
            ObjectAnimator.ofFloat(targetView, "scaleX", scaleStart, scaleEnd)
        val scaleYAnimator =
            ObjectAnimator.ofFloat(targetView, "scaleY", scaleStart, scaleEnd)
        val translateXAnimator =
            ObjectAnimator.ofFloat(targetView, "translationX", translationXStart, translationXEnd)
        val translateYAnimator =
            ObjectAnimator.ofFloat(targetView, "translationY", translationYStart, translationYEnd)
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator, translateXAnimator,
            translateYAnimator, clipAnimator)
        animatorSet.interpolator = AccelerateDecelerateInterpolator()
        // The duration and interpolator set on the AnimatorSet apply to every child animator, so
        // all five stay in step.
        animatorSet.duration = 400L
        return animatorSet
    }
}
