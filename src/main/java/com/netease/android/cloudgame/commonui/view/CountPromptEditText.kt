/*
 * An EditText that draws a "current/max" character counter itself in onDraw, placed at the right
 * edge, along the bottom, or not at all. The counter appears only when android:maxLength is
 * declared in XML. The constructor reads the style, colour and limit, then widens the padding once
 * so the typed text does not run under the counter.
 */
package com.netease.android.cloudgame.commonui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import com.netease.android.cloudgame.commonui.R
import com.netease.android.cloudgame.utils.dpToPx
import com.netease.android.cloudgame.utils.getColorById

/**
 * 输入框计数提醒
 */
class CountPromptEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs, 0) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
    /**
     * -1 means no limit was declared, and then no counter is drawn. The padding is sized only in
     * the constructor, so changing this later does not resize it.
     */
    var maxLength = -1

    // 计数框右padding
    private var textPadding = dpToPx(16)
    // 类型：0 显示在右侧，1 显示在底部，2 不显示
    var type = 0
    private val fontMetrics by lazy { Paint.FontMetrics() }
    /**
     * This colour is the default, and the tipColor attribute replaces it when present.
     */
    private var tipColor = R.color.common_edit_tip_color.getColorById()
    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.CountPromptEditText, 0, 0)
        try {
            type = ta.getInt(R.styleable.CountPromptEditText_type, 0)
            tipColor = ta.getColor(R.styleable.CountPromptEditText_tipColor, tipColor)
        } finally {
            ta.recycle()
        }
        paint.textSize = dpToPx(12).toFloat()
        paint.color = tipColor
        paint.textAlign = Paint.Align.RIGHT
        // maxLength is read separately from the framework attribute. Index 0 refers to the single
        // entry in the requested array.
        val ta2 = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.maxLength))
        maxLength = ta2.getInt(0, -1)
        ta2.recycle()
        if (maxLength > -1) {
            // The reserved width fits the widest possible counter plus 5 dp. With maxLength 50 it
            // is the measured width of "50/50" plus 5 dp, and this is added to the right padding
            // for type 0.
            val textWidth = paint.measureText("$maxLength/$maxLength") + dpToPx(5)
            when (type) {
                // The bottom style reserves 17 dp under the text instead of extra right padding.
                1 -> setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom + dpToPx(17))
                2 -> {
                    setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
                }
                else -> setPadding(paddingLeft, paddingTop, (paddingRight + textWidth).toInt(), paddingBottom)
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Type 2 never draws, even when a limit exists.
        if (type == 2) return
        if (maxLength > -1) {
            paint.getFontMetrics(fontMetrics)
            // scrollY keeps the bottom counter fixed as the text scrolls. The other case centres
            // the counter vertically, and height / 2 is integer division.
            val baseline = if (type == 1) (height + scrollY - (fontMetrics.bottom - fontMetrics.top)) else
                ((height / 2 + ((fontMetrics.bottom - fontMetrics.top) / 2) - fontMetrics.bottom))
            val textCount = "${text?.length ?: 0}/$maxLength"
            // With right alignment, the counter's right edge sits 16 dp inside the visible right
            // edge. scrollX keeps it still during horizontal scrolling.
            canvas.drawText(textCount, (scrollX + width - textPadding).toFloat(), baseline, paint)
        }
    }
}
