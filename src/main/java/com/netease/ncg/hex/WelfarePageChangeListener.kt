package com.netease.ncg.hex

import androidx.viewpager.widget.ViewPager

/**
 * Keeps the welfare panel's tab labels in step with a swiped page.
 */
class WelfarePageChangeListener(private val view: GiftWelfareView) : ViewPager.SimpleOnPageChangeListener() {
    override fun onPageSelected(position: Int) {
        view.setTabSelected(position)
    }
}
