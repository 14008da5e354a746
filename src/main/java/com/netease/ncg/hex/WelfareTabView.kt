/*
 * Loader view that shows a welfare gift-pack list, either the user's own packs or the special pack
 * list. Its init builds the layout, the empty, loading and retry views, the recycler list, and a
 * presenter that shares the binding and adapter. loadWelfare sends the request through GiftModule
 * with callbacks of type 0 or 1. The presenter's refreshing flag, cleared by the success callback,
 * allows only one request at a time. The presenter is attached to the hosting activity while the
 * view is in a window.
 */
package com.netease.ncg.hex

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.netease.android.cloudgame.commonui.view.LoaderLayout
import com.netease.android.cloudgame.plugin.export.data.GiftPackInfo
import com.netease.android.cloudgame.plugin.gift.R
import com.netease.android.cloudgame.plugin.gift.presenter.WelfarePresenter
import com.netease.android.cloudgame.plugin.gift.view.WelfareTabViewGiftAction
import com.netease.android.cloudgame.utils.dpToPx
import com.netease.android.cloudgame.utils.getActivityFromView
import com.netease.android.cloudgame.utils.getStringById

class WelfareTabView @JvmOverloads constructor(
    ct: Context, set: AttributeSet? = null, defStyleAttr: Int = 0
) : LoaderLayout(ct, set, defStyleAttr) {
    val viewBinding: GamingViewWelfareTabBinding

    val adapter: WelfareAdapter

    var presenter: WelfarePresenter

    init {
        viewBinding = GamingViewWelfareTabBinding.inflate(LayoutInflater.from(getContext()), this)
        adapter = WelfareAdapter(getContext(), false, WelfareTabViewGiftAction(this))

        val loaderLayout = viewBinding.root as LoaderLayout
        val emptyView = LoaderLayout.EmptyView(ct)
        emptyView.setDescText(getStringById(R.string.general_view_welfare_list_empty_info))
        // The empty view has no retry button; retries go through WelfareRetryListener on the
        // loader layout.
        emptyView.setRetryVisibility(View.GONE)
        loaderLayout.emptyView = emptyView
        loaderLayout.loadingView = LoaderLayout.LoadingView(ct)
        loaderLayout.retryListener = WelfareRetryListener(this, ct)

        with(viewBinding) {
            gamingViewWelfareContent.adapter = adapter
            gamingViewWelfareContent.layoutManager = LinearLayoutManager(getContext())
            val decoration = SpacingItemDecoration()
            decoration.offsets = decoration.Offsets(0, dpToPx(8), 0, dpToPx(8))
            gamingViewWelfareContent.addItemDecoration(decoration)
            // With no item animator, list replacements appear without change animations.
            gamingViewWelfareContent.itemAnimator = null
        }
        // Created last because it needs both the binding and the adapter.
        presenter = WelfarePresenter(viewBinding, false, adapter)
    }

    /**
     * Type 1 replies replace this list, while type 0 replies leave it as it is.
     */
    val currentGiftList: List<GiftPackInfo>
        get() = presenter.giftPacks

    /**
     * Sets the mode on adapter and presenter even when a load is already running, then starts a
     * request only if none is running. Example: a call made while refreshing only changes the
     * mode.
     */
    fun loadWelfare(isMyWelfare: Boolean) {
        adapter.isMyWelfare = isMyWelfare
        presenter.isMyWelfare = isMyWelfare
        if (!presenter.isRefreshing) {
            presenter.isRefreshing = true

            val module = PluginManager.getPlugin(GiftModule::class.java)
            if (isMyWelfare) {
                module.requestUserGiftPacks(GiftPackCallback(0, presenter), WelfareErrorCallback(0, presenter))
            } else {
                module.requestGiftPacks("micro_special_pack", GiftPackCallback(1, presenter), WelfareErrorCallback(1, presenter))
            }
        }
    }

    /**
     * Attaches only when the hosting activity is an AppCompatActivity; otherwise the presenter
     * stays detached.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (getActivityFromView(this) as? AppCompatActivity)?.let {
            presenter.attach(it)
        }
    }

    override fun onDetachedFromWindow() {
        presenter.detach()
        super.onDetachedFromWindow()
    }
}
