package com.netease.ncg.hex

import android.widget.TextView
import androidx.viewbinding.ViewBinding

/** Views of gaming_mobile_menu_item_multi_box_title: a section title of the multi-box menu. */
class GamingMobileMenuItemMultiBoxTitleBinding(
    private val rootView: TextView,
    val multiBoxTitle: TextView
) : ViewBinding {
    override fun getRoot(): TextView = rootView
}
