/*
 * Returns its padding as padding offsets, which View adds to the area where it draws fading edges
 * because isPaddingOffsetRequired is true; negative left and top and positive right and bottom
 * values push that area out to the view's outer bounds.
 */
package com.netease.android.cloudgame.commonui.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

class PaddingOffsetRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs, 0) {

    override fun getBottomPaddingOffset(): Int {
        return paddingBottom
    }

    override fun getLeftPaddingOffset(): Int {
        return -paddingLeft
    }

    override fun getRightPaddingOffset(): Int {
        return paddingRight
    }

    override fun getTopPaddingOffset(): Int {
        return -paddingTop
    }

    override fun isPaddingOffsetRequired(): Boolean {
        return true
    }
}
