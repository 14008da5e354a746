/*
 * Side-menu panel that lists multi-box accounts. The constructor inflates the layout and builds a
 * MultiBoxMenuAdapter plus a MobileMenuMultiBoxPresenter that drives the list, loader layout and
 * title, then sets up the views. Attaching to a window hooks the presenter to the host activity
 * and registers on the event bus, and detaching undoes both and closes any open dialog. execute()
 * asks the presenter to reload the list. The companion sends the start-multi-box request, whose
 * success and failure callbacks both get this view, and shows the failure dialog, storing it in
 * dialog so that detaching or a device switch can close it.
 */
package com.netease.ncg.hex

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.netease.android.cloudgame.commonui.view.LoaderLayout
import com.netease.android.cloudgame.gaming.R
import com.netease.android.cloudgame.gaming.view.adapter.MobileMenuMultiBoxPresenter
import com.netease.android.cloudgame.gaming.data.MultiBoxUserInfo
import com.netease.android.cloudgame.gaming.view.menu.MultiBoxClickAction
import com.netease.android.cloudgame.network.SimpleHttp
import com.netease.android.cloudgame.utils.dpToPx
import com.netease.android.cloudgame.utils.getActivityFromView
import com.netease.android.cloudgame.utils.getStringById
import com.netease.android.cloudgame.utils.setOnClickFastLambdaListener

class MobileMenuMultiBoxView : LinearLayout, Action {
    lateinit var binding: GamingMobileMenuViewMultiBoxBinding
    lateinit var adapter: MultiBoxMenuAdapter
    lateinit var presenter: MobileMenuMultiBoxPresenter
    /**
     * Holds the start-failure dialog so that onDetachedFromWindow and the device-switch event can
     * dismiss it.
     */
    var dialog: CommonDialog2? = null

    @JvmOverloads
    constructor(context: Context) : super(context, null, -1, -1) {
        // The layout is inflated with attachToRoot true, so binding binds to this view itself.
        LayoutInflater.from(context).inflate(R.layout.gaming_mobile_menu_view_multi_box, this, true)
        val root = this
        binding = GamingMobileMenuViewMultiBoxBinding.bind(root)
        adapter = MultiBoxMenuAdapter(context, false)
        presenter = MobileMenuMultiBoxPresenter(adapter, binding.gamingMenuMultiBoxLoaderLayout, binding.gamingMobileMenuViewMultiBoxTitle, false)
        initView()
    }

    private fun initView() {
        // The width is fixed at 280 dp with full parent height, and the bottom padding is replaced
        // by 8 dp while the other sides keep their values.
        layoutParams = ViewGroup.LayoutParams(EnhanceUtils.dpToPx(280), ViewGroup.LayoutParams.MATCH_PARENT)
        setPadding(paddingStart, paddingTop, paddingEnd, 8.dpToPx())
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL

        binding.apply {
            gamingMenuMultiBoxAccountList.apply {
                adapter = this@MobileMenuMultiBoxView.adapter
                layoutManager = LinearLayoutManager(context)
                // With no item animator, list updates redraw without change animations.
                itemAnimator = null
                val decoration = SpacingItemDecoration()
                decoration.margins = decoration.Margins(0, 12.dpToPx(), 0, 0)
                addItemDecoration(decoration)
            }

            gamingMenuMultiBoxLoaderLayout.apply {
                emptyView = LoaderLayout.EmptyView(context).apply {
                    setDescText(R.string.general_view_menu_multi_box_empty_account.getStringById())
                    setRetryVisibility(View.GONE)
                }
                errorView = LoaderLayout.ErrorView(context)
            }

            gamingMenuMultiBoxAddAccountBtn.setOnClickFastLambdaListener(MultiBoxClickAction(this@MobileMenuMultiBoxView, context))
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        getActivityFromView(this)?.let {
            // The presenter is attached only when the host is an AppCompatActivity; otherwise it
            // stays unattached while the view is shown.
            if (it is AppCompatActivity) {
                presenter.attach(it)
            }
        }
        EventBusHolder.instance.register(this)
    }

    override fun onDetachedFromWindow() {
        presenter.detach()
        EventBusHolder.instance.unregister(this)
        dialog?.dismiss()
        super.onDetachedFromWindow()
    }

    override fun execute() {
        presenter.refreshMultiBoxList()
    }

    @EventSubscribe("switch_to_other_device")
    fun on(event: SwitchDeviceEvent) {
        dialog?.dismiss()
    }

    companion object {
        fun requestStartMultiBox(view: MobileMenuMultiBoxView) {
        // The parameters are fixed, operate_type 1 and game_code dzpd_mini_1, and the success and
        // failure callbacks below both hold this view.
        val request: SimpleHttp.Request<MultiBoxUserInfo> = MultiBoxUserInfoRequest(CGService.buildUrl("/api/v2/game-multiboxing"))
        request.params["operate_type"] = 1
        request.params["game_code"] = "dzpd_mini_1"
        request.successCallback = MultiBoxUserRegistrar(view)
        request.failCallback = MultiBoxStartErrorCallback(view)
        SimpleHttp.Dispatcher.enqueue(request)
        }

        fun showStartMultiBoxFailDialog(view: MobileMenuMultiBoxView) {
            // If the view has no activity, nothing is shown and dialog keeps its previous value.
            getActivityFromView(view)?.let {
                view.dialog = CommonDialog2(it).apply {
                    setMessage(R.string.general_view_menu_start_multi_box_fail_info)
                    setPositiveButton(R.string.common_ok, null)
                    show()
                }
            }
        }
    }
}
