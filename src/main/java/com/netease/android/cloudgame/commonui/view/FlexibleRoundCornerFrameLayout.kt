/*
 * Clips its children to a rectangle whose corners are rounded, either each corner with its own
 * radius or all four with one radius. Radii are read from XML in init. onSizeChanged turns a ratio
 * into a radius, copies a single radius into all four corners and rebuilds a full-size rectangle
 * mask. draw renders the children into an offscreen layer, then erases the part of that rectangle
 * lying outside the rounded shape, so the corners become transparent. draw relies on the bounds
 * that onSizeChanged stores.
 */
package com.netease.android.cloudgame.commonui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout
import com.netease.android.cloudgame.commonui.R
import kotlin.math.min

class FlexibleRoundCornerFrameLayout constructor(context: Context, attrs: AttributeSet?)
    : FrameLayout(context, attrs, 0) {

    /**
     * A single radius for every corner; when it is non-zero after onSizeChanged, it overwrites
     * each entry of cornerRadii.
     */
    private var cornerRadius: Float
    /**
     * Fraction of half the shorter side; onSizeChanged turns it into cornerRadius.
     */
    private var cornerRatio: Float

    private var bounds: RectF? = null
    private val roundRectPath = Path()
    /**
     * Holds the full view rectangle, rebuilt on each size change; draw then subtracts the rounded
     * shape from it in place.
     */
    private var maskPath = Path()
    /**
     * Per-corner radii in clockwise order from top-left: left-top, right-top, right-bottom,
     * left-bottom, which is the corner order Path.addRoundRect expects.
     */
    private val cornerRadii = FloatArray(4)
    private val clearXfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        // 读属性值
        val a = context.obtainStyledAttributes(attrs, R.styleable.FlexibleRoundCornerLayout, 0, 0)
        cornerRadius = 0f
        cornerRatio = 0f
        for (i in 0 until a.indexCount) {
            when (val attr = a.getIndex(i)) {
                R.styleable.RoundCornerLayout_cornerRadius -> {
                    cornerRadius = a.getDimension(attr, cornerRadius)
                }
                R.styleable.RoundCornerLayout_cornerRatio -> {
                    cornerRatio = a.getFloat(attr, cornerRatio)
                }
                R.styleable.FlexibleRoundCornerLayout_leftTopRadius -> {
                    cornerRadii[0] = a.getDimension(attr, cornerRadii[0])
                }
                R.styleable.FlexibleRoundCornerLayout_rightTopRadius -> {
                    cornerRadii[1] = a.getDimension(attr, cornerRadii[1])
                }
                R.styleable.FlexibleRoundCornerLayout_rightBottomRadius -> {
                    cornerRadii[2] = a.getDimension(attr, cornerRadii[2])
                }
                R.styleable.FlexibleRoundCornerLayout_leftBottomRadius -> {
                    cornerRadii[3] = a.getDimension(attr, cornerRadii[3])
                }
            }
        }
        a.recycle()

        // DST_OUT clears the destination wherever this paint draws, so drawing the mask erases the
        // children's pixels in the corners.
        paint.xfermode = clearXfermode
        // 确保 onDraw 方法可以被调用
        setWillNotDraw(false)
    }

    override fun draw(canvas: Canvas) {
        if (width <= 0 || height <= 0) {
            return
        }

        // The offscreen layer limits the erase to this view's own pixels; without it, DST_OUT
        // would also clear what the parent drew underneath.
        canvas.saveLayer(RectF(0f, 0f, width.toFloat(), height.toFloat()), null, Canvas.ALL_SAVE_FLAG)

        // draw child
        super.draw(canvas)

        if (cornerRadii.all { it == 0f }) {// 不作处理
            canvas.restore()
            return
        }

        // cut out the corners
        roundRectPath.reset()
        // Each radius is given twice because addRoundRect takes an x and a y radius per corner,
        // which makes the corners circular.
        roundRectPath.addRoundRect(bounds!!,
                floatArrayOf(cornerRadii[0], cornerRadii[0],
                        cornerRadii[1], cornerRadii[1],
                        cornerRadii[2], cornerRadii[2],
                        cornerRadii[3], cornerRadii[3])
                , Path.Direction.CW)

        // DIFFERENCE leaves only the four corner areas outside the rounded rectangle; repeating it
        // on later draws removes nothing more, since only onSizeChanged changes the radii and it
        // also resets maskPath.
        maskPath.op(roundRectPath, Path.Op.DIFFERENCE)
        canvas.drawPath(maskPath, paint)

        canvas.restore()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        bounds = RectF(0f, 0f, w.toFloat(), h.toFloat())

        maskPath.reset()

        maskPath.addRect(bounds!!, Path.Direction.CW)

        if (cornerRatio != 0f) {
            // Example: ratio 1 on a 200x100 view gives 1 * 100 / 2 = 50, so the short sides become
            // semicircles.
            cornerRadius = cornerRatio * min(w, h) / 2
        }
        // A non-zero radius, whether set directly or derived above, replaces any per-corner values
        // read from XML.
        if (cornerRadius != 0f) {
            for (i in cornerRadii.indices) {
                cornerRadii[i] = cornerRadius
            }
        }
    }
}
