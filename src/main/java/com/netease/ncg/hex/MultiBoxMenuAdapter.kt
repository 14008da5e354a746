/*
 * Shows multi-box menu rows through two delegates: a title row bound from a String and a user row
 * bound from a MultiBoxUserInfo. Each delegate inflates its layout and wraps it in a binding
 * object built by hand. A row is bound only when both the holder type and the data type match;
 * otherwise it is left untouched. multiBoxEnabled is fixed at construction and decides the
 * selected state and text colors of the user rows.
 */
package com.netease.ncg.hex

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.netease.android.cloudgame.commonui.view.AutoFontButton
import com.netease.android.cloudgame.gaming.R
import com.netease.android.cloudgame.gaming.data.MultiBoxUserInfo
import com.netease.android.cloudgame.utils.getStringById

/**
 * multiBoxEnabled is a val, so showing a different state needs a new adapter.
 */
class MultiBoxMenuAdapter(
    context: Context,
    val multiBoxEnabled: Boolean
) :
    DelegateAdapter(context) {

    init {

        // In the title delegate the inflated root is itself the TextView, so it is passed to the
        // binding as both the root and the label.
        registerDelegate(2, object : ItemAdapterBase() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.gaming_mobile_menu_item_multi_box_title, parent, false) as TextView
                val binding = GamingMobileMenuItemMultiBoxTitleBinding(view, view)

                return MultiBoxTitleViewHolder(binding)
            }

            override fun onBindViewHolder(
                holder: ItemViewHolder,
                position: Int,
                dataWrapper: ItemData,
                payloads: List<Any>
            ) {
                if (holder is MultiBoxTitleViewHolder) {
                    // Data that is not a String returns early, so a recycled row keeps its
                    // previous title.
                    val text = dataWrapper.data as? String ?: return
                    holder.binding.multiBoxTitle.text = text
                }
            }
        })

        registerDelegate(1, object : ItemAdapterBase() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
                val view = LayoutInflater.from(context).inflate(R.layout.gaming_mobile_menu_item_multi_box, parent, false)
                // missingId records which lookup is pending, so the exception below names the view
                // that was absent.
                var missingId = R.id.gaming_menu_item_multi_box_btn
                val button = view.findViewById<AutoFontButton>(missingId)
                if (button != null) {
                    missingId = R.id.gaming_menu_item_multi_box_username
                    val username = view.findViewById<TextView>(missingId)
                    if (username != null) {
                        // Casts the root to LinearLayout, so a root of another type throws
                        // ClassCastException.
                        val binding = GamingMobileMenuItemMultiBoxBinding(view as LinearLayout, button, username)

                        return MultiBoxUserViewHolder(binding)
                    }
                }
                // Reached when either view is missing; getResourceName gives the full name of that
                // id.
                val resourceName = view.resources.getResourceName(missingId)
                throw NullPointerException("Missing required view with ID: ".plus(resourceName))
            }

            override fun onBindViewHolder(
                holder: ItemViewHolder,
                position: Int,
                dataWrapper: ItemData,
                payloads: List<Any>
            ) {
                if(holder is MultiBoxUserViewHolder) {
                    val userInfo = dataWrapper.data as? MultiBoxUserInfo ?: return
                    // The button shows as selected only while multi-boxing is disabled.
                    holder.binding.gamingMenuItemMultiBoxBtn.isSelected = !multiBoxEnabled
                    // The colors are fixed ARGB ints, with one pair for the enabled state and one
                    // pair for the disabled state.
                    if(multiBoxEnabled) {
                        holder.binding.gamingMenuItemMultiBoxUsername.setTextColor(0xff8e8e93.toInt())
                        holder.binding.gamingMenuItemMultiBoxBtn.setTextColor(0xff42c1fc.toInt())
                    }else{
                        holder.binding.gamingMenuItemMultiBoxUsername.setTextColor(0xffd1d1d6.toInt())
                        holder.binding.gamingMenuItemMultiBoxBtn.setTextColor(0xffd1d1d6.toInt())
                    }
                    holder.binding.gamingMenuItemMultiBoxUsername.text = userInfo.mPayUserName

                    // The label follows the user's multiBoxing flag and does not depend on
                    // multiBoxEnabled.
                    holder.binding.gamingMenuItemMultiBoxBtn.text = if (userInfo.multiBoxing) {
                        getStringById(R.string.general_view_menu_multi_boxing)
                    } else {
                        getStringById(R.string.general_view_menu_playing)
                    }
                }
            }
        })

    }

    /**
     * These are inner classes, so each holder keeps a reference to this adapter.
     */
    inner class MultiBoxUserViewHolder(
        val binding: GamingMobileMenuItemMultiBoxBinding,
    ) : ItemViewHolder(binding.root)

    inner class MultiBoxTitleViewHolder(
        val binding: GamingMobileMenuItemMultiBoxTitleBinding
    ) : ItemViewHolder(binding.root)

}
