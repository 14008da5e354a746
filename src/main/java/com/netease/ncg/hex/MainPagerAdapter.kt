/*
 * Serves two fixed pages, the time-obtain and time-consume fragments, both created once when the
 * adapter is built.
 */
package com.netease.ncg.hex

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class MainPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    val fragments = listOf(UserInfoTimeObtainFragment(), UserInfoTimeConsumeFragment())

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItem(position: Int): Fragment {
        // Returns the same instance each time for a position, and a position out of range throws.
        return fragments[position]
    }
}
