/*
 * Image view clipped to a rounded outline. The radius comes from XML as either a fixed dimension
 * or a ratio of the shorter side. The outline provider is built around this view and installed
 * once, with clipping enabled, when the view is constructed. Each size change recomputes the
 * radius from a nonzero ratio, stores the view's new bounds, and invalidates the outline so that
 * the provider is queried again.
 */
package com.netease.android.cloudgame.commonui.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.netease.android.cloudgame.commonui.R
import com.netease.ncg.hex.RoundCornerImageOutline
import kotlin.math.min

class RoundCornerImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :
    AppCompatImageView(context, attrs, 0) {

    private val outlineProvider = RoundCornerImageOutline(this)
    @JvmField var cornerRadius = 0.0f
    var cornerRatio = 0.0f
    @JvmField var bounds: Rect? = null

    init {
        val styledAttr = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerImageView, 0, 0)
        if (styledAttr == null) {
            throw NullPointerException()
        }

        val len = styledAttr.indexCount
        var attr: Int
        // Only attributes actually set are visited, so a missing radius or ratio keeps its 0f
        // default.
        for (i in 0 until len) {
            attr = styledAttr.getIndex(i)
            when (attr) {
                R.styleable.RoundCornerImageView_cornerRadius -> cornerRadius =
                    styledAttr.getDimension(attr, cornerRadius)
                R.styleable.RoundCornerImageView_cornerRatio -> cornerRatio =
                    styledAttr.getFloat(attr, cornerRatio)
            }
        }
        styledAttr.recycle()

        clipToOutline = true
        setOutlineProvider(outlineProvider)
    }


    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // A nonzero ratio replaces any XML radius. For example, ratio 0.5 on a 200x100 view gives
        // 0.5 * 100 / 2 = 25px, and ratio 1 gives 50px, half the shorter side.
        if (cornerRatio != 0f) {
            cornerRadius = cornerRatio * min(w, h) / 2
        }
        bounds = Rect(0, 0, w, h)
        invalidateOutline()
    }
}
