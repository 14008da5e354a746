/*
 * Shows a horizontal list of recharge options with a pay button and agreement links, built from
 * the pay_recharge_view layout at construction. MobileGameRechargeAdapter holds the items and the
 * selected index. setDataList replaces the items, selects the first one and reports it through the
 * adapter's onRechargeClick, and the pay button hands the selected item to payClickListener.
 */
package com.netease.ncg.hex

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.netease.android.cloudgame.plugin.export.data.RechargeInfo
import com.netease.android.cloudgame.plugin.pay.R
import com.netease.android.cloudgame.plugin.pay.view.RechargeViewAgreementLambda
import com.netease.android.cloudgame.plugin.pay.view.RechargeViewPayButtonLambda
import com.netease.android.cloudgame.plugin.pay.view.RechargeViewRefundPolicyLambda
import com.netease.android.cloudgame.utils.setOnClickFastLambdaListener
import com.netease.android.cloudgame.utils.dpToPx
import com.netease.android.cloudgame.utils.setOnClickFastListener

class RechargeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private lateinit var binding: PayRechargeViewBinding
    lateinit var adapter: MobileGameRechargeAdapter
    var payClickListener: ((RechargeInfo) -> Unit)? = null
    var onItemSelectListener: ((RechargeInfo) -> Unit)? = null

    init {
        initialize(context)
    }

    private fun initialize(context: Context) {
        // Inflated with attachToRoot false and then added explicitly, so the layout is added once
        // and the binding is made on the returned root.
        val view = LayoutInflater.from(context).inflate(R.layout.pay_recharge_view, this, false)
        addView(view) // 将加载的布局添加到当前 FrameLayout 中

        // 绑定 ViewBinding
        binding = PayRechargeViewBinding.bind(view)

        // 动态屏幕适配逻辑
        adapter = MobileGameRechargeAdapter(context)
        var bottomPadding = dpToPx(0)
        // Bottom padding is 32dp in portrait and 0 otherwise, chosen once at construction from the
        // orientation at that moment.
        if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            bottomPadding = dpToPx(32)
        }
        setPadding(paddingLeft, paddingTop, paddingRight, bottomPadding)

        binding.rechargeRv.addItemDecoration(SpacingItemDecoration2())
        (binding.rechargeRv.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        binding.rechargeRv.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

        adapter.onRechargeClick = RechargeViewPayButtonLambda(binding, this, context)
        binding.rechargeRv.adapter = adapter

        binding.payBtn.setOnClickFastListener {
            // Does nothing when no item is selected (index -1) or the index is past the end of the
            // list, since getOrNull then returns null.
            adapter.dataItems.getOrNull(adapter.selectedIndex)?.let { item -> payClickListener?.invoke(item) }
        }

        // The agreement views live inside the same inflated layout, so a second binding is made on
        // its root.
        val b = BottomAgreementBinding.bind(binding.root)
        b.vipAgreementTv.setOnClickFastLambdaListener(RechargeViewAgreementLambda(this))
        b.refundAgreementTv.setOnClickFastLambdaListener(RechargeViewRefundPolicyLambda(this))
    }

    fun setVipDesc(name: CharSequence?, listener: (() -> Unit)?) {
        val vipDescTv = binding.root.findViewById<TextView?>(R.id.vip_desc_tv)
        val vipDescLayout = binding.root.findViewById<View?>(R.id.vip_desc_layout)
        val infoIv = binding.root.findViewById<ImageView?>(R.id.pay_desc_info_iv)

        vipDescTv?.isSelected = true
        vipDescTv?.text = name
        vipDescLayout?.isSelected = true

        infoIv?.setOnClickFastListener { listener?.invoke() }

    }

    fun setDataList(list: List<RechargeInfo>) {
        // Three items select index 0; an empty list selects -1, and the onRechargeClick call below
        // then receives null.
        adapter.selectedIndex = if (list.isEmpty()) -1 else 0
        adapter.setData(list)
        adapter.notifyDataSetChanged()
        adapter.onRechargeClick?.invoke(adapter.dataItems.getOrNull(adapter.selectedIndex))
    }
}
