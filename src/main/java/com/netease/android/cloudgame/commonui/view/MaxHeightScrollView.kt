/*
 * Lets a ScrollView grow with its content only up to maxHeight by capping the height spec before
 * ScrollView measures; -1 turns the cap off.
 */
package com.netease.android.cloudgame.commonui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView
import kotlin.math.min

class MaxHeightScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
): ScrollView(context, attrs, android.R.attr.scrollViewStyle) {

    var maxHeight: Int = -1

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Example with maxHeight 500: AT_MOST 800 becomes AT_MOST 500, EXACTLY 800 becomes EXACTLY
        // 500, and an unspecified height becomes AT_MOST 500; a parent limit below 500 is kept.
        val heightMeasureSpec = if (this.maxHeight > -1) {
            val heightSize = MeasureSpec.getSize(heightMeasureSpec)
            when (MeasureSpec.getMode(heightMeasureSpec)) {
                MeasureSpec.AT_MOST -> MeasureSpec.makeMeasureSpec(
                    min(heightSize, maxHeight),
                    MeasureSpec.AT_MOST
                )
                MeasureSpec.EXACTLY -> MeasureSpec.makeMeasureSpec(
                    min(heightSize, maxHeight),
                    MeasureSpec.EXACTLY
                )
                else -> MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
            }
        } else {
            heightMeasureSpec
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

}
