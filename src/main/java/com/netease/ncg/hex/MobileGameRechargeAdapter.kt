/*
 * Shows RechargeInfo items as rows of a header and footer aware RecyclerView adapter with a single
 * data view type. Tapping a data row stores its data index in selectedIndex, rebinds every row and
 * hands the item to onRechargeClick. Binding compares each row's data index with selectedIndex to
 * set its selection state and background, fills the price, name and duration texts, and loads an
 * optional picture.
 */
package com.netease.ncg.hex

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.netease.android.cloudgame.plugin.export.data.RechargeInfo
import com.netease.android.cloudgame.plugin.pay.R
import com.netease.android.cloudgame.utils.getFormattedStringById
import com.netease.android.cloudgame.utils.getStringById
import com.netease.android.cloudgame.utils.setOnClickFastLambdaListener
import com.netease.android.cloudgame.utils.setTextOrGone
import java.text.DecimalFormat

class MobileGameRechargeAdapter(context: Context) :
    HeaderFooterAdapter<RecyclerView.ViewHolder, RechargeInfo>(context) {

    /**
     * Gets null when the clicked data position has no item in dataItems.
     */
    var onRechargeClick: ((RechargeInfo?) -> Unit)? = null

    /**
     * Holds a data index, not an adapter position; -1 leaves every row unselected.
     */
    var selectedIndex: Int = -1

    override fun getDataViewType(position: Int): Int {
        return 0
    }

    override fun onCreateDataViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView =
            LayoutInflater.from(context).inflate(R.layout.pay_mobile_game_recharge_item, parent, false)
        val itemHolder = RechargeItemViewHolder(PayMobileGameRechargeItemBinding.bind(itemView))
        itemHolder.itemView.setOnClickFastLambdaListener {
            // The position is read at click time because the holder is recycled. Header, footer
            // and unbound positions fall outside the data rows and are ignored.
            when (val position = itemHolder.absoluteAdapterPosition) {
                in getHeaderCount() until nonFooterCount -> {
                    // With one header and nonFooterCount 5, positions 1 to 4 reach here; position
                    // 0, 5 and up, and NO_POSITION (-1) are skipped.
                    val dataPosition = toDataPosition(position)
                    selectedIndex = dataPosition
                    // A full rebind is needed so the row selected before also loses its highlight.
                    notifyDataSetChanged()
                    onRechargeClick?.invoke(dataItems.getOrNull(dataPosition))
                }
            }
        }
        return itemHolder
    }

    override fun onBindDataItem(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>?) {
        val viewHolder: RechargeItemViewHolder = holder as RechargeItemViewHolder
        val dataPosition = toDataPosition(position)
        val rechargeInfo = dataItems[dataPosition]
        val selected = selectedIndex == dataPosition
        viewHolder.binding.contentContainer.isSelected = selected
        // The layout may lack prompt_tv, and then the prompt is skipped.
        val promptTv: TextView? = viewHolder.binding.root.findViewById<TextView>(R.id.prompt_tv)
        promptTv?.setTextOrGone(rechargeInfo.microGoodsPreferentialPrompt)

        viewHolder.binding.priceTv.text =
            getFormattedStringById(R.string.pay_symbol_param, rechargeInfo.priceStr)
        viewHolder.binding.oriPriceTv.text =
            getFormattedStringById(R.string.pay_symbol_param, rechargeInfo.originPriceStr)
        // This assignment replaces all paint flags, striking through the original price.
        viewHolder.binding.oriPriceTv.paint.flags =
            Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        viewHolder.binding.nameTv.text =
            rechargeInfo.name?.replace(getStringById(R.string.common_vip), "")

        val containerBg = when {
            // When this check is false, every row gets the default background whatever its
            // selection.
            !FontHelper.containsZero(1, 2, 3) -> R.drawable.common_recharge_item_default
            selected -> R.drawable.pay_product_selected_bg
            else -> R.drawable.pay_product_unselected_bg
        }
        viewHolder.binding.root.findViewById<View>(R.id.image_container)?.setBackgroundResource(containerBg)
        viewHolder.binding.noPicGroup.visibility = View.VISIBLE

        if (rechargeInfo.needOriginalPrice) {
            viewHolder.binding.oriPriceTv.visibility = View.VISIBLE
        } else {
            viewHolder.binding.oriPriceTv.visibility = View.GONE
        }

        // When there is an image URL, the picture loads with RechargeImageCallback as its
        // transformation; otherwise the name gets a fixed colour.
        if (!rechargeInfo.microGoodsImgUrl.isNullOrEmpty()) {
            (ImageLoader.instance as GlideImageLoader).load(context, viewHolder.binding.picIv, ImageLoadRequest(rechargeInfo.microGoodsImgUrl).also {
                it.transformation = RechargeImageCallback(viewHolder.binding)
            })
        } else {
            viewHolder.binding.nameTv.setTextColor(Color.parseColor("#874523"))
        }

        viewHolder.binding.root.findViewById<TextView>(R.id.time_tv)?.text = rechargeInfo.run {
            // Type 1 shows whole days through toInt; any other type shows hours with at most one
            // decimal, so 2.0 becomes "2" and 1.5 stays "1.5".
            if (rechargeInfo.microGoodsType == 1) {
                getFormattedStringById(R.string.time_count_day, microGoodsContent.toInt())
            } else {
                getFormattedStringById(R.string.time_count_hour, DecimalFormat("#.#").format(microGoodsContent))
            }
        }
    }

    class RechargeItemViewHolder(val binding: PayMobileGameRechargeItemBinding)
        : RecyclerView.ViewHolder(binding.root)
}
