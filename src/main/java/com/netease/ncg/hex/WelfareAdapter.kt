/*
 * A delegate adapter that lists gift packs in two modes. In the user's own list, each row shows
 * its key code and a copy button. In the offered list, the button and text follow the pack's
 * status. View type 0 binds GiftPackInfo rows, and type 1 binds plain String notes into a text
 * root. A button click passes the current mode and the pack to actionCallback, which decides what
 * to do. isMyWelfare is read at bind time, so changing it only affects rows bound after the
 * change.
 */
package com.netease.ncg.hex

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.netease.android.cloudgame.plugin.export.data.GiftPackInfo
import com.netease.android.cloudgame.plugin.gift.R
import com.netease.android.cloudgame.utils.dpToPx
import com.netease.android.cloudgame.utils.getDrawableById
import com.netease.android.cloudgame.utils.getFormattedStringById
import com.netease.android.cloudgame.utils.getStringById
import com.netease.android.cloudgame.utils.setGone
import com.netease.android.cloudgame.utils.setOnClickFastLambdaListener
import com.netease.android.cloudgame.utils.setVisible

class WelfareAdapter(
        ct: Context,
        var isMyWelfare: Boolean,
        val actionCallback: ((Boolean, GiftPackInfo) -> Unit)
) : DelegateAdapter(ct) {

    val ctx: Context = ct

    /**
     * Keeps the gift-row binding so bind code can reach the row's views without looking them up
     * again.
     */
    inner class WelfareViewHolder(mBinding: WelfareItemBinding) : ItemViewHolder(mBinding.root) {
        val binding: WelfareItemBinding = mBinding
    }

    inner class WelfareUseInfoViewHolder(mBinding: WelfareUseInfoBinding) : ItemViewHolder(mBinding.root) {
        val binding: WelfareUseInfoBinding = mBinding
    }

    init {
        // Delegate for gift rows, registered as view type 0.
        registerDelegate(0, object : ItemAdapterBase() {

            override fun onBindViewHolder(viewHolder: ItemViewHolder, i: Int, dataWrapper: ItemData, list: List<Any>?) {
                if (viewHolder !is WelfareViewHolder) return
                dataWrapper.data as? GiftPackInfo ?: return
                val binding = viewHolder.binding
                // The pack is read again from dataItems at this position, not from dataWrapper.
                // Binding stops unless both values are a GiftPackInfo.
                val welfareInfo = dataItems.getOrNull(i)?.data as? GiftPackInfo ?: return

                // 设置Icon
                ImageLoaderHolder.imageLoader.load(ctx, binding.gamingGiftIv,
                        ImageLoadRequest(welfareInfo.giftIcon).apply {
                            // The same default gift icon is shown while loading and when the load
                            // fails.
                            this.placeholder = getDrawableById(R.drawable.gaming_gift_default_icon)
                            this.errorDrawable = getDrawableById(R.drawable.gaming_gift_default_icon)
                        })

                // 设置名字
                if (isMyWelfare || welfareInfo.giftPackStatus == "not_yet_come") {
                    binding.gamingGiftName.maxLines = 1
                } else {
                    binding.gamingGiftName.maxLines = 2
                }
                binding.gamingGiftName.text = welfareInfo.giftPackName

                // 设置文案
                binding.gamingGiftContentInfo.text = welfareInfo.giftPackContent

                // 设置兑换按钮和兑换码
                if (isMyWelfare) {
                    binding.gamingGiftName.maxLines = 1
                    binding.gamingGiftExtraInfo.setVisible()
                    binding.gamingGiftExtraInfo.text = welfareInfo.myGiftKeyCode

                    binding.gamingGiftActionBtn.setVisible()
                    binding.gamingGiftActionBtn.text = getStringById(R.string.general_view_welfare_copy)
                    val btnCopyLayoutParams = binding.gamingGiftActionBtn.layoutParams
                    // Own gifts use a narrower 40dp copy button. The params object is assigned
                    // back so the new width takes effect.
                    btnCopyLayoutParams.width = 40.dpToPx()
                    binding.gamingGiftActionBtn.layoutParams = btnCopyLayoutParams
                } else {
                    val layoutParams = binding.gamingGiftActionBtn.layoutParams
                    // Offered gifts reset the width to 64dp, because a recycled holder may still
                    // carry the 40dp copy width.
                    layoutParams.width = 64.dpToPx()
                    binding.gamingGiftActionBtn.layoutParams = layoutParams

                    // These three statuses show the action button. Any other status, not_yet_come
                    // for example, hides the button and shows the opening time instead.
                    if (welfareInfo.giftPackStatus in listOf("normal", "received", "empty")) {
                        binding.gamingGiftName.maxLines = 2
                        binding.gamingGiftExtraInfo.setGone()
                        binding.gamingGiftActionBtn.setVisible()
                        when (welfareInfo.giftPackStatus) {
                            "normal" -> {
                                // Only normal packs mark the button as selected; received and
                                // empty packs clear the selection.
                                binding.gamingGiftActionBtn.isSelected = true
                                binding.gamingGiftActionBtn.text = getStringById(R.string.general_view_acquire_welfare)
                            }
                            "received" -> {
                                binding.gamingGiftActionBtn.isSelected = false
                                binding.gamingGiftActionBtn.text = getStringById(R.string.general_view_welfare_acquired)
                            }
                            else -> {
                                binding.gamingGiftActionBtn.isSelected = false
                                binding.gamingGiftActionBtn.text = getStringById(R.string.general_view_welfare_empty)
                            }
                        }
                    } else {
                        binding.gamingGiftName.maxLines = 1
                        binding.gamingGiftExtraInfo.setVisible()
                        // validBeginTime is in seconds and the formatter takes milliseconds, so
                        // for example 1,700,000,000 becomes 1,700,000,000,000.
                        val openTime = welfareInfo.validBeginTime * 1000L
                        binding.gamingGiftExtraInfo.text = getFormattedStringById(R.string.general_view_welfare_open_acquire,
                                TimeUtils.monthDayTimeFormat.format(openTime))
                        binding.gamingGiftActionBtn.setGone()
                    }
                }

                // The listener is replaced on every bind so that it captures this row's pack and
                // the mode at bind time. It is set even when the button is hidden.
                binding.gamingGiftActionBtn.setOnClickFastLambdaListener {
                    actionCallback(isMyWelfare, welfareInfo)
                }
            }

            // Inflated with attachToRoot set to false, so the parent only supplies layout params
            // and the adapter owns adding the row.
            override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ItemViewHolder {
                val binding: WelfareItemBinding = WelfareItemBinding.bind(LayoutInflater
                        .from(ctx)
                        .inflate(R.layout.gaming_welfare_item, viewGroup, false)
                )
                return WelfareViewHolder(binding)
            }
        })

        // Delegate for text notes, registered as view type 1. It binds only when the row's data is
        // a String.
        registerDelegate(1, object : ItemAdapterBase() {
            override fun onBindViewHolder(viewHolder: ItemViewHolder, i: Int, dataWrapper: ItemData, list: List<Any>?) {
                if (viewHolder !is WelfareUseInfoViewHolder) return
                dataWrapper.data as? String ?: return
                val infoData = dataItems.getOrNull(i) ?: return
                val binding = viewHolder.binding
                // The text is taken from dataItems at this position. An entry whose data is not a
                // String sets empty text.
                binding.root.text = infoData.data as? String ?: ""
            }

            override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ItemViewHolder {
                val binding: WelfareUseInfoBinding = WelfareUseInfoBinding.bind(LayoutInflater
                        .from(ctx)
                        .inflate(R.layout.gaming_welfare_use_info_item, viewGroup, false)
                )
                // The note layout's root is itself the text view, so the holder needs no other
                // lookups.
                return WelfareUseInfoViewHolder(binding)
            }
        })
    }
}
