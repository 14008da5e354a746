/*
 * A draggable floating ball laid over a FrameLayout. BallView inflates three same-size images and
 * a small tag, and shows one image according to its gravity. The nested FloatingHandler creates
 * the ball, moves it by writing its left and top margins, and runs a small state machine of IDLE,
 * MOVING, ANIM and HIDE. A touch drags the ball once it passes the touch slop, a release without a
 * drag posts a BallTapEvent on the event bus, and a release animates the ball to the nearer
 * horizontal edge. After that animation ends, a delayed task slides the ball 30% past the edge and
 * enters HIDE; container layout changes and 90/270 rotation flips re-snap it, with edges shifted
 * by the cut-out height when the cut-out checks pass.
 */
package com.netease.android.cloudgame.gaming.view.menu

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Point
import android.graphics.Rect
import android.os.Build
import android.view.Display
import android.view.Gravity
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.Surface
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewTreeObserver
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.view.ViewCompat
import com.netease.android.cloudgame.application.CGApp
import com.netease.android.cloudgame.gaming.R
import com.netease.android.cloudgame.utils.getDimensionPixelSizeById
import com.netease.android.cloudgame.utils.isResourcesLandscape
import com.netease.ncg.hex.CutOutUtil
import com.netease.ncg.hex.EnhanceUtils
import com.netease.ncg.hex.EventBusHolder
import com.netease.ncg.hex.LowPerformanceJudge
import com.netease.ncg.hex.GameConfigHolder
import com.netease.ncg.hex.SpStore
import com.netease.ncg.hex.XLogHelper
import kotlin.math.abs

/**
 * 游戏悬浮球
 * <p>
 * 使用方式：attachTo()
 * <p>
 * 点击时通过 EventBus 发送【BallTapEvent】
 */
@SuppressLint("ViewConstructor")
class BallView constructor(context: Context) : FrameLayout(context, null, 0) {
    /**
     * These pixel sizes are read once from dimension resources when the class loads. viewSize is
     * the square size of the whole ball, contentSize is the size of each image inside it, and
     * redDotSize is subtracted from viewSize to place the tag.
     */
    companion object {
        @JvmField
        val viewSize = getDimensionPixelSizeById(R.dimen.gaming_ball_view_size)
        @JvmField
        val contentSize = getDimensionPixelSizeById(R.dimen.gaming_ball_view_content_size)

        @JvmField
        val redDotSize = getDimensionPixelSizeById(R.dimen.gaming_ball_view_red_dot_size)
    }

    /**
     * When true, the tag shows whenever the ball is docked to a side, whatever the config flag
     * says; setForceTag refreshes the ball only when the value changes.
     */
    var forceTag = false

    /**
     * Only the exact values Gravity.CENTER, START and END pick an image in refreshLayout. The
     * default equals Gravity.CENTER, because CENTER is the union of both center flags. The setter
     * only stores the value, so refreshLayout must follow a change.
     */
    var gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
        set(value) {
            field = value
        }

    private var tagEnabled = false

    /**
     * Another switch that makes the tag visible on a side; assigning it does not refresh, so
     * refreshLayout must be called for it to take effect.
     */
    var tagActive = false

    /**
     * Computed once in init from a remote config switch; it is false on devices judged
     * low-performance.
     */
    private var redDotEnabled = false

    private var tagView: View

    /**
     * The three images share one background, and at most one of them is visible at a time: the
     * center one while centered or pressed, the left or right one while docked.
     */
    private var centerImage: ImageView
    private var leftImage: ImageView
    private var rightImage: ImageView

    init {
        // Inflating with this as root attaches the layout's children directly to this FrameLayout,
        // which lets the findViewById lookups below find them.
        LayoutInflater.from(context).inflate(R.layout.gaming_ball_layout, this)
        tagView = this.findViewById(R.id.gaming_ball_tag)
        centerImage = this.findViewById(R.id.gaming_ball_center)
        leftImage = this.findViewById(R.id.gaming_ball_left)
        rightImage = this.findViewById(R.id.gaming_ball_right)

        val imageGrey = AppCompatResources.getDrawable(context, R.drawable.game_ball_grey)
        val imageColor = AppCompatResources.getDrawable(context, R.drawable.game_ball_color)
        val greyUrl = GameConfigHolder.getStringOrDefault("mini", "mini_ball_gray", "")
        val colorUrl = GameConfigHolder.getStringOrDefault("mini", "mini_ball_light", "")

        centerImage.setBackgroundResource(R.drawable.gaming_floatbt)
        leftImage.setBackgroundResource(R.drawable.gaming_floatbt)
        rightImage.setBackgroundResource(R.drawable.gaming_floatbt)

        redDotEnabled = GameConfigHolder.getBoolean("mini", "download_red_dot_enable", false) && !LowPerformanceJudge.isLowPerformance(context)

        // The inflated children carry FrameLayout.LayoutParams because this view is their parent,
        // so the cast holds. Reassigning the params requests a new layout at the square
        // contentSize.
        centerImage.layoutParams.let { params ->
            params as LayoutParams
            params.height = contentSize
            params.width = contentSize
            centerImage.layoutParams = params
        }
        rightImage.layoutParams.let { params ->
            params as LayoutParams
            params.height = contentSize
            params.width = contentSize
            rightImage.layoutParams = params
        }
        leftImage.layoutParams.let { params ->
            params as LayoutParams
            params.height = contentSize
            params.width = contentSize
            leftImage.layoutParams = params
        }
        // With the default centered gravity, this leaves only the center image visible and the tag
        // hidden.
        refreshLayout(false)
    }

    /**
     * With isAnim true, used while a finger is down, the center image shows whatever the gravity
     * is. Otherwise the image matching gravity shows, and the tag's position follows the docked
     * side.
     */
    fun refreshLayout(isAnim: Boolean) {
        if (isAnim) {
            centerImage.visibility = View.VISIBLE
            leftImage.visibility = View.INVISIBLE
            rightImage.visibility = View.INVISIBLE
        } else {
            centerImage.visibility = if (gravity == Gravity.CENTER) View.VISIBLE else View.INVISIBLE
            leftImage.visibility = if (gravity == Gravity.START) View.VISIBLE else View.INVISIBLE
            rightImage.visibility = if (gravity == Gravity.END) View.VISIBLE else View.INVISIBLE
        }
        // The tag never shows while centered. On a side it shows if forced, if tagActive is set,
        // or if both tagEnabled and the red-dot config are on.
        tagView.visibility = if ((tagEnabled && gravity != Gravity.CENTER && redDotEnabled) || (forceTag && gravity != Gravity.CENTER) || (tagActive && gravity != Gravity.CENTER)) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }

        tagView.layoutParams.let { params ->
            if(params is LayoutParams) {
                // The top margin is half the gap between ball and image, minus the dot-to-edge
                // dimension. The side margin viewSize - redDotSize pushes the tag against the edge
                // opposite its anchor. For example, with viewSize 48, contentSize 40, dot-to-edge
                // 2 and redDotSize 8, the tag sits 2 px down and 40 px in.
                val leftMargin = ((viewSize - contentSize) shr 1) - getDimensionPixelSizeById(R.dimen.gaming_ball_view_red_dot_to_edge_size)
                val otherLeftMargin = viewSize - redDotSize
                // Only START and END reposition the tag; while centered the tag is hidden anyway.
                when(gravity) {
                    Gravity.START -> {
                        // The tag's selected state is false when docked left and true when docked
                        // right.
                        tagView.isSelected = false
                        params.gravity = Gravity.START or Gravity.TOP
                        params.topMargin = leftMargin
                        params.leftMargin = otherLeftMargin
                    }
                    Gravity.END -> {
                        tagView.isSelected = true
                        params.gravity = Gravity.END or Gravity.TOP
                        params.topMargin = leftMargin
                        params.rightMargin = otherLeftMargin
                    }
                }
                tagView.layoutParams = params
            }
        }
    }

    /**
     * Instance accessor returning the shared companion size, so handler code can write
     * view.viewSize.
     */
    val viewSize: Int
        get() = Companion.viewSize

    override fun performClick(): Boolean {
        return super.performClick()
    }

    /**
     * Drives a single ball. It listens to touches on the ball and to layout changes and global
     * layouts of the container, and it keeps posX and posY equal to the ball's left and top
     * margins.
     */
    class FloatingHandler : OnTouchListener, OnLayoutChangeListener, ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * IDLE means resting, MOVING means the slop was passed, and ANIM means a ValueAnimator is
         * running and touches are swallowed. HIDE means the ball has slid 30% past the edge.
         */
        private enum class BallStatus {
            IDLE, MOVING, ANIM, HIDE
        }

        /**
         * Read from ViewConfiguration in attachTo; it stays 0 before that.
         */
        private var touchSlop = 0

        /**
         * Raw screen coordinates, set on DOWN and UP and advanced by whole pixels during a drag.
         */
        private var touchDownX = 0f
        private var touchDownY = 0f
        private var pressed = false

        var ballView:BallView? = null
        /**
         * The left and top margins last written by moveTo; they change only while the ball is
         * attached to a window.
         */
        var posX = 0
        private var posY = 0

        /**
         * Starts at 0, so the first snap jumps to the edge with a zero-length animation. Every
         * snap then sets it to 300 ms.
         */
        private var animDuration = 0

        /**
         * Posted 300 ms after attachTo to move the ball to the nearer edge.
         */
        val snapTask: Runnable = Runnable {
            snapToEdge()
        }

        /**
         * Container width from the last onLayoutChange, clamped at 0. It decides the left versus
         * right half and the right edge.
         */
        private var containerWidth = 0

        /**
         * Set once on the first layout. dockToEdge accepts it as a resting position besides the
         * left and right edges. It stays 0 unless a right-hand cut-out is found or the container
         * is missing.
         */
        private var cutoutDockX = 0

        private var needsLayoutInit = true

        /**
         * Rotation seen by the previous onGlobalLayout that passed its cut-out check; starts at
         * ROTATION_0.
         */
        private var lastRotation = 0

        private var container:FrameLayout? = null

        /**
         * True between attachTo and hide; it stops attachTo from running twice in a row.
         */
        var attached = false

        /**
         * Idle time in milliseconds after a snap animation ends before dockToEdge runs.
         */
        private var idleDelay = 3000L

        /**
         * Kept so removeCallbacks can cancel the exact Runnable that was posted, since
         * scheduleAutoDock creates a new one each time.
         */
        var hideTask:Runnable? = null
        private var status = BallStatus.IDLE

        /**
         * Used by the snap animations only. On end it returns to IDLE and schedules the auto-dock
         * only if the status is still ANIM, so a status changed elsewhere is left alone.
         */
        private class AutoDockAnimListener(private val handler: FloatingHandler) : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                if (BallStatus.ANIM == handler.status) {
                    handler.status = BallStatus.IDLE
                    handler.scheduleAutoDock()
                }
            }
        }

        /**
         * Creates the ball only on the first call; a call after hide just makes it visible again
         * and reposts the snap. The attach listener removes itself, so the saved position (default
         * x 0, y 95 dp) is restored once, when the ball reaches a window, because moveTo ignores a
         * detached ball.
         */
        fun attachTo(vg:FrameLayout) {
            if(attached) {
                return
            }
            attached = true
            container = vg
            if(ballView == null) {
                val context = vg.context
                touchSlop = ViewConfiguration.get(context).scaledTouchSlop
                ballView = BallView(context)
                ballView?.setOnTouchListener(this)
                ballView?.addOnAttachStateChangeListener(object : OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(v: View) {
                        v.removeOnAttachStateChangeListener(this)
                        // 根据存储的位置恢复到上次的位置
                        val lastX = SpStore.instance.getInt("ball_view_last_position_x", 0)
                        val lastY = SpStore.instance.getInt("ball_view_last_position_y", EnhanceUtils.dpToPx(95))
                        moveTo(lastX, lastY)
                        ballView?.let {
                            it.gravity = Gravity.CENTER
                            it.refreshLayout(false)
                        }
                    }

                    override fun onViewDetachedFromWindow(v: View) {}
                })
                // The ball sits at the container's top-left in a square viewSize frame; its
                // position comes only from margins.
                val lp = LayoutParams(viewSize, viewSize)
                vg.addView(ballView, lp)
                // Both listeners stay registered on the container, since hide does not remove
                // them.
                vg.addOnLayoutChangeListener(this)
                vg.viewTreeObserver.addOnGlobalLayoutListener(this)
            }
            ballView?.visibility = View.VISIBLE
            ballView?.postDelayed(snapTask, 300)
        }

        fun setForceTag(force: Boolean) {
            ballView?.let { ball ->
                if(ball.forceTag != force) {
                    ball.forceTag = force
                    ball.refreshLayout(false)

                }
            }
        }

        /**
         * Records the container width and computes cutoutDockX once. On any width change, such as
         * a turn between portrait and landscape, it moves the ball straight to its side's edge
         * without animation.
         */
        override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
            val width = right - left
            val parentWidth = width.coerceAtLeast(0)
            containerWidth = parentWidth
            if (needsLayoutInit) {
                ballView?.let { view ->
                    container?.let {
                        // Check Cut-Out
                        val display: Display? = it.display
                        var hasCutOut = false
                        if (display != null) {
                            val rotation: Int = display.rotation
                            val rect = Rect()
                            it.getWindowVisibleDisplayFrame(rect)
                            val realSize = Point()
                            display.getRealSize(realSize)
                            XLogHelper.infoTagged("CutOutUtil", "rotation: " + rotation + ", " + "decor rect: " + rect + ", decor size: " + realSize)
                            hasCutOut = when (rotation) {
                                Surface.ROTATION_0 -> rect.top == 0
                                Surface.ROTATION_90 -> rect.left == 0
                                Surface.ROTATION_270 -> rect.right == realSize.x
                                else -> false
                            }
                        }
                        val height = CutOutUtil.getCutOutHeight(it)
                        if (hasCutOut && CutOutUtil.isCutOutOnRight(it)) {
                            // Example: a width of 2340, viewSize 120 and a cut-out height of 80
                            // give 2140.
                            cutoutDockX = parentWidth - view.viewSize - height
                        }
                    } ?: run {
                        // Reached only when the container is null.
                        cutoutDockX = parentWidth - view.viewSize
                    }
                    // Cleared only when a ball exists, so the first layout after the ball is
                    // created does this work.
                    needsLayoutInit = false
                }
            }
            val oldWidth = oldRight - oldLeft
            if (width != oldWidth && ballView != null) { // Judge is in rotation
                val scaled = oldWidth.coerceAtLeast(0)
                val p = parentWidth
                // Only when the container grew is Y scaled by the old-to-new width ratio. For
                // example, posY 600 with the width going from 1080 to 2340 gives 600*1080/2340 =
                // 276 after integer division. A narrower container leaves posY unchanged.
                if (scaled != 0 && p != 0 && scaled < p) { // upscaling
                    // calculate new y according to the previous scale
                    posY = posY * scaled / p
                }
                var targetX = 0
                if (isLeftSide()) {
                    targetX = getLeftEdgeX()
                } else if (isRightSide()) {
                    targetX = getRightEdgeX()
                } else { // do nothing
                    // Reached only without a ball, since both side checks are false then.
                    return
                }
                moveTo(targetX, posY)
            }
        }

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            ballView?.let { ball ->
                if (ball == v) {
                    val action = event.action
                    val rawX = event.rawX
                    val rawY = event.rawY
                    // During any animation every event is consumed and ignored. Because pressed
                    // then stays false, the rest of a gesture whose DOWN landed here is swallowed
                    // by the next check.
                    if (BallStatus.ANIM == status) return true
                    if (action != MotionEvent.ACTION_DOWN && !pressed) return true
                    when (action) {
                        MotionEvent.ACTION_DOWN -> {
                            touchDownX = rawX
                            touchDownY = rawY
                            pressed = true
                            ball.isPressed = true

                            // Pressing shows the full center image, even when the ball was hidden
                            // at the side.
                            ball.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
                            ball.refreshLayout(true)

                            // A press cancels the pending auto-dock and turns HIDE into IDLE; the
                            // ball stays at its hidden offset until the release snaps it back. The
                            // else branch covers only MOVING, since ANIM returned above.
                            if (BallStatus.HIDE == status || BallStatus.IDLE == status) {
                                if (ballView != null) {
                                    hideTask?.let { task -> ball.removeCallbacks(task) }
                                    status = BallStatus.IDLE
                                }
                            } else {
                                return false
                            }

                            return true
                        }
                        MotionEvent.ACTION_MOVE -> {
                            // Once MOVING, every later move is applied without the slop test.
                            // Passing the slop on either axis starts the drag with haptic feedback
                            // and the centered image.
                            if (BallStatus.MOVING == status) {
                            } else if (abs(rawX - touchDownX) > touchSlop ||
                                abs(rawY - touchDownY) > touchSlop) {
                                if (BallStatus.MOVING != status) {
                                    ball.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
                                    ball.gravity = Gravity.CENTER
                                    ball.refreshLayout(false)
                                    status = BallStatus.MOVING
                                }
                            } else {
                                // Within the slop nothing moves and the event is not consumed.
                                return false
                            }

                            // Offsets are measured from a reference point, not the first DOWN,
                            // because touchDownX/Y advance below by the whole pixels applied. A 7.6 px step
                            // from posX 100 moves the ball to 107.
                            val offsetX = rawX - touchDownX
                            val offsetY = rawY - touchDownY

                            // moveTo does no clamping, so the ball follows the finger past the
                            // container bounds.
                            moveTo(posX + offsetX.toInt(), posY + offsetY.toInt())

                            touchDownX += offsetX.toInt()
                            touchDownY += offsetY.toInt()

                            return true
                        }
                        MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                            touchDownX = rawX
                            touchDownY = rawY
                            pressed = false
                            ball.isPressed = false

                            if(BallStatus.MOVING == status) {
                                // A finished drag posts no tap. Only an ACTION_UP that never passed
                                // the slop is reported as a tap.
                                status = BallStatus.IDLE
                            } else if (ballView != null && action == MotionEvent.ACTION_UP) {
                                // Only a plain ACTION_UP posts the tap; a CANCEL without a drag
                                // posts nothing.
                                EventBusHolder.bus.post(BallTapEvent(true, true))
                            }

                            // After a drag or a tap alike, the release heads for the nearer edge.
                            var targetX = 0
                            if (isLeftSide()) {
                                targetX = getLeftEdgeX()
                            } else if (isRightSide()) {
                                targetX = getRightEdgeX()
                            } else { // do nothing
                                return true
                            }

                            if (posX.toFloat() == targetX.toFloat()
                                && BallStatus.HIDE == status) {
                                return true
                            }

                            status = BallStatus.ANIM

                            // Animates from the current X to the edge at constant speed, moving
                            // the ball every frame at the same posY.
                            val animator = ValueAnimator.ofFloat(posX.toFloat(), targetX.toFloat())
                            animator.duration = animDuration.toLong()
                            animator.interpolator = LinearInterpolator()
                            animator.addListener(AutoDockAnimListener(this))
                            animator.addUpdateListener { animation ->
                                val value = animation.animatedValue
                                if (value is Float) {
                                    moveTo(value.toInt(), posY)
                                }
                            }
                            animator.start()
                            // After the first animation, every snap lasts 300 ms.
                            animDuration = 300

                            return true
                        }
                        else -> return false
                    }
                }
            }

            return false
        }

        /**
         * The same snap as the release path, run by snapTask. It returns early without a ball, or
         * when the ball is hidden exactly at the target X.
         */
        fun snapToEdge() {
            var targetX = 0
            if (isLeftSide()) {
                targetX = getLeftEdgeX()
            } else if (isRightSide()) {
                targetX = getRightEdgeX()
            } else { // do nothing
                return
            }

            if (posX.toFloat() == targetX.toFloat()
                && BallStatus.HIDE == status) {
                return
            }

            status = BallStatus.ANIM

            val animator = ValueAnimator.ofFloat(posX.toFloat(), targetX.toFloat())
            animator.duration = animDuration.toLong()
            animator.interpolator = LinearInterpolator()
            animator.addListener(AutoDockAnimListener(this))
            animator.addUpdateListener { animation ->
                val value = animation.animatedValue
                if (value is Float) {
                    moveTo(value.toInt(), posY)
                }
            }
            animator.start()
            animDuration = 300
        }

        /**
         * Runs from hideTask. It slides the ball 30% of viewSize outward over 150 ms, then
         * switches to the side image and HIDE. With viewSize 120, a left edge of 0 becomes -36 and
         * a right edge of 2220 becomes 2256. toInt truncates toward zero, so -37.5 becomes -37.
         */
        private fun dockToEdge() {
            // If dragging, animating or already hidden, do nothing.
            if (BallStatus.IDLE != status) {
                return
            }

            // If the posX is not at an edge position, do nothing.
            if (posX != getLeftEdgeX() && posX != getRightEdgeX() && posX != cutoutDockX) {
                return
            }

            ballView?.let { _ ->
                var targetX = 0
                var translationX = 0.0
                // Any position not on the left half docks to the right.
                if (isLeftSide()) {
                    targetX = getLeftEdgeX()
                    translationX = -0.3 * viewSize
                } else {
                    targetX = getRightEdgeX()
                    translationX = 0.3 * viewSize
                }

                val animator = ValueAnimator.ofInt(targetX, targetX + translationX.toInt())
                animator.addUpdateListener { animation ->
                    val value = animation.animatedValue
                    if (value is Int) {
                        moveTo(value, posY)
                    }
                }
                animator.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        ballView?.let { view: BallView ->
                            view.gravity = if (isLeftSide()) Gravity.START else Gravity.END
                            view.refreshLayout(false)
                            status = BallStatus.HIDE
                        }
                    }
                })
                animator.duration = 150
                // ANIM is set before start so touches during the slide are swallowed.
                // AutoDockAnimListener is not attached, so hiding schedules no further auto-dock.
                status = BallStatus.ANIM
                animator.start()
            }
        }

        /**
         * Uses integer half width: with containerWidth 1081, posX 540 counts as left and 541 as
         * right. A negative hidden X counts as left, and X past the right edge counts as right.
         * Both checks are false only without a ball.
         */
        private fun isLeftSide(): Boolean {
            ballView?.let {
                return posX <= containerWidth / 2
            } ?: run {
                return false
            }
        }

        private fun isRightSide(): Boolean {
            ballView?.let {
                return posX > containerWidth / 2
            } ?: run {
                return false
            }
        }

        /**
         * Acts only while the ball is in a window and attached. It makes the ball GONE and cancels
         * the auto-dock, but keeps the ball in the container, so a later attachTo can show it
         * again.
         */
        fun hide() {
            ballView?.let { ball ->
                if (ViewCompat.isAttachedToWindow(ball) && attached) {
                    attached = false

                    ballView?.let { ball->
                        ball.visibility = View.GONE
                    }

                    hideTask?.let { task ->
                        ballView?.let { view ->
                            // Clean the delayed-collapse task
                            view.removeCallbacks(task)
                        }
                    }
                }
            }
        }

        /**
         * Returns the container width minus the ball size, reduced by the cut-out height when the
         * same check as onLayoutChange passes and the cut-out is on the right; returns 0 without a
         * ball. Example: 2340 - 120 - 80 = 2140 with the cut-out, 2220 without. The check and its
         * log run on every call.
         */
        private fun getRightEdgeX(): Int {
            ballView?.let { view ->
                container?.let { vg ->
                    // Check cut-out
                    var hasCutOut = false
                    val display: Display? = vg.display
                    if (display != null) {
                        val rotation: Int = display.rotation
                        val rect = Rect()
                        vg.getWindowVisibleDisplayFrame(rect)
                        val size = Point()
                        display.getRealSize(size)
                        XLogHelper.infoTagged("CutOutUtil", "rotation: $rotation, decor rect: $rect, decor size: $size")
                        hasCutOut = when (rotation) {
                            Surface.ROTATION_0 -> rect.top == 0
                            Surface.ROTATION_90 -> rect.left == 0
                            Surface.ROTATION_270 -> rect.right == size.x
                            else -> false
                        }
                    }
                    val height = CutOutUtil.getCutOutHeight(vg)
                    if (hasCutOut && CutOutUtil.isCutOutOnRight(vg)) {
                        return containerWidth - view.viewSize - height
                    }
                }
                return containerWidth - view.viewSize
            } ?: run {
                return 0
            }
        }

        /**
         * Returns 0 unless a cut-out is found on the left of a landscape screen; then it returns
         * the cut-out height. Unlike getRightEdgeX it does not need a ball.
         */
        private fun getLeftEdgeX(): Int {
            container?.let { vg ->
                // Check cut-out
                var hasCutOut = false
                var needMedianNonDockLine = false
                val display = vg.display
                if (display != null) {
                    val rotation = display.rotation
                    val rect = Rect()
                    vg.getWindowVisibleDisplayFrame(rect)
                    val size = Point()
                    display.getRealSize(size)
                    XLogHelper.infoTagged("CutOutUtil", "rotation: $rotation, decor rect: $rect, decor size: $size")
                    hasCutOut = when (rotation) {
                        Surface.ROTATION_0 -> rect.top == 0
                        Surface.ROTATION_90 -> rect.left == 0
                        Surface.ROTATION_270 -> rect.right == size.x
                        else -> false
                    }
                }
                val notchSize = CutOutUtil.getCutOutHeight(vg)
                if (hasCutOut) {
                    val resources = CGApp.getResources()
                    val isLandscape = resources.isResourcesLandscape()
                    val rotation = vg.display.rotation
                    // From API 28 the window's display cutout decides: landscape with a positive
                    // left safe inset. Older devices rely on rotation 90 plus the utility's
                    // notch-support check. Elvis binds tighter than >, so a missing cutout
                    // compares 0 > 0 and gives false.
                    needMedianNonDockLine = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        val rootInset = vg.rootWindowInsets
                        val safeDisplayInsetT = rootInset?.displayCutout
                        isLandscape && safeDisplayInsetT?.safeInsetLeft ?: 0 > 0
                    } else {
                        Surface.ROTATION_90 == rotation && CutOutUtil.isNotchSupported()
                    }
                    if (needMedianNonDockLine) {
                        return notchSize
                    }
                }
            }
            return 0
        }

        /**
         * Writes X and Y as the left and top margins of the ball's FrameLayout params and records
         * them. While the ball is detached from a window the call is dropped and posX and posY
         * keep their old values.
         */
        private fun moveTo(newX: Int, newY: Int) {
            ballView?.let { ball ->
                if (ViewCompat.isAttachedToWindow(ball)) {
                    posX = newX
                    posY = newY

                    ball.layoutParams.let { params ->
                        params as LayoutParams
                        params.topMargin = newY
                        params.leftMargin = newX

                        ball.layoutParams = params
                    }
                }
            }
        }

        /**
         * Restarts the idle countdown. Any earlier pending dock is cancelled, so only the latest
         * one fires, idleDelay after the last call.
         */
        private fun scheduleAutoDock() {
            ballView?.let { ball ->
                hideTask?.let { task ->
                    ball.removeCallbacks(task)
                }

                hideTask = Runnable {
                    dockToEdge()
                }

                ball.postDelayed(hideTask, idleDelay)
            }
        }

        /**
         * Stores the given X, not posX, next to the current posY under the keys attachTo reads;
         * nothing here applies or commits the editor.
         */
        fun savePosition(x: Int, editor: SharedPreferences.Editor) {
            editor.putInt("ball_view_last_position_x", x)
            editor.putInt("ball_view_last_position_y", posY)
        }

        /**
         * A direct flip between rotations 90 and 270 leaves the width unchanged, so onLayoutChange
         * won't move the ball. This re-snaps it to the edge computed for the new rotation, forces
         * IDLE and restarts the auto-dock. Without a display or a cut-out it returns before
         * updating lastRotation.
         */
        override fun onGlobalLayout() {
            container?.let {
                val display = it.display
                if (display == null || !CutOutUtil.hasCutOut(it)) {
                    return
                } // Judge is in rotation
                val rotation = display.rotation
                if ((lastRotation == Surface.ROTATION_90 && rotation == Surface.ROTATION_270)
                    || (lastRotation == Surface.ROTATION_270 && rotation == Surface.ROTATION_90)) {
                    if (isLeftSide()) {
                        moveTo(getLeftEdgeX(), posY)
                    } else if (isRightSide()) {
                        moveTo(getRightEdgeX(), posY)
                    }

                    status = BallStatus.IDLE
                    scheduleAutoDock()
                }
                lastRotation = rotation
            }
        }
    }

    class SingleFlagHolder (val flag: Boolean)
    /**
     * Posted by FloatingHandler on a tap with both arguments true; only flag is kept as a
     * property.
     */
    class BallTapEvent(val flag: Boolean, viaGesture: Boolean)
}
