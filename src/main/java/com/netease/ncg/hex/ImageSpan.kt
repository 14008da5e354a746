package com.netease.ncg.hex

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ReplacementSpan

/**
 * Draws a drawable in a text line, with space left and right of it, centred on the text and moved down
 * by offsetY.
 */
class ImageSpan(
    private val drawable: Drawable,
    private val marginLeft: Int,
    private val marginRight: Int,
    private val offsetY: Int
) : ReplacementSpan() {

    init {
        if (drawable.bounds.isEmpty) {
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        }
    }

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        return marginLeft + drawable.bounds.width() + marginRight
    }

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val fm = paint.fontMetricsInt
        val textCenter = y + (fm.ascent + fm.descent) / 2
        val transY = textCenter - drawable.bounds.height() / 2 + offsetY
        canvas.save()
        canvas.translate(x + marginLeft, transY.toFloat())
        drawable.draw(canvas)
        canvas.restore()
    }
}
