package com.netease.ncg.hex

import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.netease.android.cloudgame.commonui.view.AutoFontButton

/** Views of gaming_mobile_menu_item_multi_box: one account row of the multi-box menu. */
class GamingMobileMenuItemMultiBoxBinding(
    private val rootView: LinearLayout,
    val gamingMenuItemMultiBoxBtn: AutoFontButton,
    val gamingMenuItemMultiBoxUsername: TextView
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView
}
