/*
 * Lists pay channels in a header/footer RecyclerView adapter in which every data row uses view
 * type 0. selectedIndex holds the data position of the chosen channel. Binding compares it with
 * toDataPosition(position) to set the row's selected state, icon and background. Clicks go to a
 * PayTypeClickAction built from the holder and this adapter.
 */
package com.netease.ncg.hex

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.netease.android.cloudgame.plugin.pay.R
import com.netease.android.cloudgame.plugin.pay.adapter.PayTypeClickAction
import com.netease.android.cloudgame.utils.setOnClickFastLambdaListener

class PayTypeListAdapter(context: Context) : HeaderFooterAdapter<RecyclerView.ViewHolder, PayChannel>(context) {

    /**
     * -1 means no selection; it is a plain field, so setting it changes nothing on screen until
     * rows are bound again.
     */
    var selectedIndex = -1

    override fun getDataViewType(position: Int): Int {
        return 0
    }

    override fun onCreateDataViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = PayTypeItemBinding.inflate(LayoutInflater.from(context), viewGroup, false)
        val res = PayTypeViewHolder(binding)
        // The position is read at click time, so it stays correct after items shift.
        res.itemView.setOnClickFastLambdaListener(PayTypeClickAction(res, this))
        return res
    }

    override fun onBindDataItem(viewHolder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>?) {
        val tmpHolder = viewHolder as PayTypeViewHolder
        // Removes the header offset so the index matches dataItems and selectedIndex.
        val dataPosition = toDataPosition(position)
        val data = dataItems[dataPosition]
        val isSelect = selectedIndex == dataPosition
        tmpHolder.binding.typeName.text = data.name
        // When this check holds, the icon is loaded through ImageLoaderHelper: selectedIconRes for
        // the selected row and iconRes otherwise. If selectedIconRes is null the icon is left
        // untouched; when the check fails, iconRes is set directly.
        if (FontHelper.containsZero(1, 2, 3)) {
            data.selectedIconRes?.toInt()?.let { defRes ->
                val logo = tmpHolder.binding.typeIcon
                ImageLoaderHelper.loadImage(logo.context, logo, if (isSelect) defRes else data.iconRes)
            }
        } else {
            tmpHolder.binding.typeIcon.setImageResource(data.iconRes)
        }
        tmpHolder.binding.root.isSelected = isSelect
        // The same check decides whether the background image is loaded, using the selected or the
        // unselected drawable.
        if (FontHelper.containsZero(1, 2, 3)) {
            val background = tmpHolder.binding.picIv
            ImageLoaderHelper.loadImage(context, background, if (isSelect) R.drawable.pay_product_selected_bg else R.drawable.pay_product_unselected_bg)
        }
    }

    class PayTypeViewHolder(val binding: PayTypeItemBinding) : RecyclerView.ViewHolder(binding.root)
}
