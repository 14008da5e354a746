/*
 * Shows a payment confirmation for one recharge item: the user picks a pay channel in a horizontal
 * list and taps pay, which reports the choice and posts an order to /api/v2/orders. The order's
 * success callback is given this dialog and the chosen channel. The companion's queryOrderStatus
 * takes the dialog and a PayOrder, shows a loading dialog kept on the dialog and requests that
 * order's status, while reportPayResult logs the outcome. Dismissing this dialog also closes that
 * loading dialog.
 */
package com.netease.android.cloudgame.plugin.pay.dialog

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.netease.android.cloudgame.commonui.dialog.BaseDialog
import com.netease.android.cloudgame.enhance.analysis.ReportLevel
import com.netease.android.cloudgame.network.SimpleHttp
import com.netease.android.cloudgame.plugin.export.data.RechargeInfo
import com.netease.android.cloudgame.plugin.pay.R
import com.netease.android.cloudgame.utils.getDrawableById
import com.netease.android.cloudgame.utils.getFormattedStringById
import com.netease.android.cloudgame.utils.getStringById
import com.netease.android.cloudgame.utils.setOnClickFastLambdaListener
import com.netease.ncg.hex.EnhanceUtils
import com.netease.ncg.hex.BottomAgreementBinding
import com.netease.ncg.hex.CGService
import com.netease.ncg.hex.CustomLayoutDialog
import com.netease.ncg.hex.DataRequest
import com.netease.ncg.hex.DismissCallback
import com.netease.ncg.hex.DialogFactory
import com.netease.ncg.hex.FontHelper
import com.netease.ncg.hex.OrderStatusErrorCallback
import com.netease.ncg.hex.OrderStatusRequest
import com.netease.ncg.hex.PayChannel
import com.netease.ncg.hex.PayConfirmErrorCallback
import com.netease.ncg.hex.PayOrder
import com.netease.ncg.hex.PayOrderCallback
import com.netease.ncg.hex.PayResultCallback2
import com.netease.ncg.hex.PayTypeListAdapter
import com.netease.ncg.hex.ReporterHolder
import com.netease.ncg.hex.SpacingItemDecoration2

/**
 * source is sent as extra.from with each order; activity is handed to the base dialog with the pay
 * dialog theme.
 */
class PayConfirmDialog(
    activity: Activity,
    val rechargeInfo: RechargeInfo,
    private val source: String?,
    val callback: DismissCallback?,
    @JvmField val dismissCallback: DismissCallback?
) : CustomLayoutDialog(
    activity, R.style.PayConfirmDialogTheme
) {
    /**
     * These lateinit views and the adapter are assigned only in onCreate, so reading them earlier
     * throws.
     */
    private lateinit var backBtn: View
    private lateinit var payBtn: TextView
    private lateinit var payTypeRv: RecyclerView
    /**
     * Nullable and written through safe calls, so a layout lacking these views leaves them unset
     * instead of failing.
     */
    private var priceText: TextView? = null
    private var titleText: TextView? = null

    private lateinit var adapter: PayTypeListAdapter
    /**
     * Created by the first queryOrderStatus and reused after that; closed in onDismiss.
     */
    var loadingDialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Portrait uses a full-width sheet anchored to the bottom; landscape uses a centered
        // wrap-content dialog.
        val isPortrait = context?.resources?.configuration?.orientation == Configuration.ORIENTATION_PORTRAIT
        val rootView = layoutInflater.inflate(
            if (isPortrait) R.layout.pay_confirm_dialog_port else R.layout.pay_confirm_dialog,
            null
        )
        customView = rootView

        contentLayoutParams = if (isPortrait) {
            FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, Gravity.BOTTOM)
        } else {
            FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.CENTER)
        }
        windowMode = BaseDialog.WindowMode.FULL_SCREEN
        background = getDrawableById(R.color.enhance_global_transparent)
        // Called only after the custom view, layout params, window mode and background are
        // assigned, so the base dialog has them during its own setup.
        super.onCreate(savedInstanceState)
        window?.apply {
            // addFlags ORs the host activity's window flags, such as fullscreen, onto this
            // dialog's window.
            addFlags(activityContext.window.attributes.flags)
        }
        setCanceledOnTouchOutside(false)

        payTypeRv = rootView.findViewById(R.id.pay_type_rv)
        payBtn = rootView.findViewById(R.id.pay_btn)
        backBtn = rootView.findViewById(R.id.back_btn)
        priceText = rootView.findViewById(R.id.price_tv)
        titleText = rootView.findViewById(R.id.title_tv)

        payTypeRv.apply {
            addItemDecoration(SpacingItemDecoration2())
            (itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
            layoutManager = LinearLayoutManager(this@PayConfirmDialog.context, RecyclerView.HORIZONTAL, false)
            adapter = PayTypeListAdapter(this@PayConfirmDialog.context).apply {
                // Starts on the first channel, so tapping pay works without an explicit pick.
                selectedIndex = 0
            }.also {
                // Inside payTypeRv.apply a bare adapter means the RecyclerView's, so the dialog's
                // own field is set explicitly here.
                this@PayConfirmDialog.adapter = it
                it.setData(
                    if (FontHelper.containsZero(1, 2, 3)) {
                        listOf(PayChannel.WechatSdkPayChannel.instance, PayChannel.AlipaySdkPayChannel.instance)
                    } else {
                        listOf(PayChannel.WechatH5PayChannel.instance, PayChannel.AlipayH5PayChannel.instance)
                    }
                )
            }
        }

        priceText?.text = getFormattedStringById(R.string.pay_symbol_param, rechargeInfo.priceStr)
        titleText?.text = getFormattedStringById(R.string.pay_confirm_with_param, rechargeInfo.priceStr)
        // Only the button text swaps a null priceStr for an empty string; the price and title get
        // it as is.
        payBtn.text = getFormattedStringById(
            R.string.pay_btn_text_param, rechargeInfo.priceStr ?: "", getStringById(R.string.pay_right_now)
        )

        backBtn.setOnClickFastLambdaListener {
            dismiss()
        }

        payBtn.setOnClickFastLambdaListener {
            // getOrNull turns an index outside dataItems, as with an empty list, into the toast
            // path instead of a crash.
            val selectedPayChannel = adapter.dataItems.getOrNull(adapter.selectedIndex)
            if (selectedPayChannel == null) {
                EnhanceUtils.showToast(R.string.pay_select_pay_type_tips)
            } else {
                // microGoodsType 0 reports the time event name and any other value the member one.
                ReporterHolder.getReporter().reportUserV2(
                    ReportLevel.NORMAL,
                    if (rechargeInfo.microGoodsType == 0) "mini_vip_time_paymennt_confirm" else "mini_vip_member_paymennt_confirm",
                    HashMap<String, Any?>().apply {
                        put("recharge_id", rechargeInfo.rechargeId ?: "")
                        put("pay_type", selectedPayChannel.channelName ?: "")
                    }
                )

                val extra = HashMap<String?, String?>()
                // source may be null, so from can be sent as null inside extra.
                extra["from"] = source

                val request = DataRequest(
                    CGService.formatPath("/api/v2/orders")
                )
                request.params["recharge_id"] = rechargeInfo.rechargeId
                request.params["pay_method"] = selectedPayChannel.payKey
                request.params["extra"] = extra

                // Request failures go to the shared PayConfirmErrorCallback instance, which does
                // not get this dialog.
                request.successCallback = PayOrderCallback(this, selectedPayChannel)
                request.failCallback = PayConfirmErrorCallback.instance

                SimpleHttp.client.send(request)
            }
        }

        // The agreement links sit in the bottom agreement layout bound from the same root view.
        BottomAgreementBinding.bind(rootView).apply {
            vipAgreementTv.setOnClickFastLambdaListener(CloudAgreementClickListener(this@PayConfirmDialog))
            refundAgreementTv.setOnClickFastLambdaListener(RefundPolicyClickListener(this@PayConfirmDialog))
        }

        // Logs that the dialog was shown, once per onCreate, split by microGoodsType like the
        // confirm event.
        ReporterHolder.getReporter().reportUserV2(
            ReportLevel.NORMAL,
            if (rechargeInfo.microGoodsType == 0) "mini_vip_time_paymennt" else "mini_vip_member_paymennt",
            HashMap<String, Any?>().apply {
                put("recharge_id", rechargeInfo.rechargeId ?: "")
            }
        )
    }

    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        // Closes a loading dialog left open by an order status query along with this dialog.
        loadingDialog?.dismiss()
    }

    companion object {
        @JvmStatic
        fun reportPayResult(
            dialog: PayConfirmDialog,
            isSuccess: Boolean,
            orderId: String?,
            rechargeId: String?,
            errorMsg: String?
        ) {
            ReporterHolder.getReporter().reportUserV2(
                ReportLevel.NORMAL,
                "mini_pay_result",
                HashMap<String, Any?>().apply {
                    // state is 1 for success and 0 for failure; error_msg is added only on
                    // failure, with null turned into an empty string.
                    put("state", if (isSuccess) "1" else "0")
                    put("recharge_id", rechargeId ?: "")
                    put("order_id", orderId ?: "")
                    if (!isSuccess) {
                        put("error_msg", errorMsg ?: "")
                    }
                }
            )
        }

        @JvmStatic
        fun queryOrderStatus(dialog: PayConfirmDialog, order: PayOrder) {
            // Created once and kept on the dialog, so repeated queries re-show the same loading
            // dialog.
            if (dialog.loadingDialog == null) {
                dialog.loadingDialog = DialogFactory.showLoadingDialog(
                    dialog.activityContext, getStringById(R.string.pay_load_result_tips)
                ).apply {
                    setCanceledOnTouchOutside(false)
                }
            }
            dialog.loadingDialog?.show()

            // The orderId fills the %s in the path, so orderId 42 requests /api/v2/orders/42.
            val request = OrderStatusRequest(
                order, CGService.formatPath("/api/v2/orders/%s", order.orderId)
            )
            // Results and failures both receive the dialog and the order being checked.
            request.resultCallback = PayResultCallback2(dialog, order)
            request.failCallback = OrderStatusErrorCallback(dialog, order)
            SimpleHttp.client.send(request)
        }
    }
}
