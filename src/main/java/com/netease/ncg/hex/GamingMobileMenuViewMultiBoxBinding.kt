/*
 * Binds the multi-box account panel of the menu: an account RecyclerView, an add-account button, a
 * loader layout and a title, all looked up under whatever root view is given.
 */
package com.netease.ncg.hex

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.netease.android.cloudgame.commonui.view.LoaderLayout
import com.netease.android.cloudgame.gaming.R

/** Views of gaming_mobile_menu_view_multi_box: the multi-box account panel of the menu. */
class GamingMobileMenuViewMultiBoxBinding(
    private val rootView: View,
    val gamingMenuMultiBoxAccountList: RecyclerView,
    val gamingMenuMultiBoxAddAccountBtn: Button,
    val gamingMenuMultiBoxLoaderLayout: LoaderLayout,
    val gamingMobileMenuViewMultiBoxTitle: TextView
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        /**
         * Unlike the other bind methods, this one keeps the root as a plain View with no cast, so
         * any view type works as long as the four ids exist beneath it.
         */
        @JvmStatic
        fun bind(root: View) = GamingMobileMenuViewMultiBoxBinding(
            root,
            root.findViewById(R.id.gaming_menu_multi_box_account_list),
            root.findViewById(R.id.gaming_menu_multi_box_add_account_btn),
            root.findViewById(R.id.gaming_menu_multi_box_loader_layout),
            root.findViewById(R.id.gaming_mobile_menu_view_multi_box_title)
        )
    }
}
