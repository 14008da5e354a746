/*
 * Handles a successful gift-pack list reply for a welfare presenter. Type 0 fills the user's own
 * welfare list and type 1 fills the special pack list. Both clear the presenter's refreshing flag
 * first so a new load can start. They then stop if the view is no longer attached, show the empty
 * view when there are no packs, and otherwise hand a list of item rows to the presenter and show
 * the content. The response and target are cast according to the type, so each type must come with
 * a GiftPackListInfo response and a WelfarePresenter target.
 */
package com.netease.ncg.hex

import android.content.Context
import com.netease.android.cloudgame.commonui.view.LoaderLayout
import com.netease.android.cloudgame.network.SimpleHttp
import com.netease.android.cloudgame.plugin.export.data.GiftPackListInfo
import com.netease.android.cloudgame.plugin.gift.presenter.WelfarePresenter

class GiftPackCallback<T>(val type: Int, val target: Any?) :
    SimpleHttp.SuccessCallback<T> {
    override fun onSuccess(response: T) {
        when (type) {
            0 -> {
                val info: GiftPackListInfo = response as GiftPackListInfo
                val presenter = target as WelfarePresenter
                presenter.isRefreshing = false
                if (!presenter.viewBinding.root.isAttachedToWindow) {
                    return
                }
                val giftPacks = info.giftPacks
                if (giftPacks == null || giftPacks.isEmpty()) {
                    (presenter.viewBinding.root as LoaderLayout).showEmpty()
                } else {
                    val list = ArrayList<ItemData>()
                    // Rows of kind 1 carry use info and rows of kind 0 carry a pack. Example:
                    // packs A (no use info), B (with) and C (with) give the rows A, B's use info,
                    // B, C.
                    var useInfoAdded = false
                    for (giftInfo in info.giftPacks!!) {
                        // the use info goes once, right before the first pack that has one
                        if (giftInfo.giftPackUseInfo != null && !useInfoAdded) {
                            list.add(ItemData(1, giftInfo.giftPackUseInfo))
                            useInfoAdded = true
                        }
                        list.add(ItemData(0, giftInfo))
                    }
                    presenter.setData(list)
                    (presenter.viewBinding.root as LoaderLayout).showContent()
                }
            }

            // Unlike type 0, the notification and the copy into presenter.giftPacks happen before
            // the attach check, so they run even when the view is gone.
            1 -> {
                val info: GiftPackListInfo = response as GiftPackListInfo
                val presenter = target as WelfarePresenter
                presenter.isRefreshing = false
                val giftPacks = info.giftPacks
                if (giftPacks != null) {
                    for (giftInfo in giftPacks) {
                        val context = presenter.viewBinding.root.context
                        val giftPackId = giftInfo.giftPackId
                        val userId = PluginManager.getPlugin(UserInfoManager::class.java).currentUserId
                        // A pack counts as read only when it has an id and a flag for this user
                        // and id is stored in the welfare_read preferences. Packs without an id
                        // always count as unread.
                        val hasRead = giftPackId != null &&
                                context.getSharedPreferences("welfare_read", Context.MODE_PRIVATE)
                                    .getBoolean("KEY_MINI_WELFARE_HAS_READ_" + userId + "_" + giftPackId, false)
                        // Each unread pack posts a WelfareNotification with the current hasMore
                        // and then sets hasMore to false, so only the first post can carry true.
                        // Example: three unread packs with hasMore true post true, false, false.
                        if (!hasRead) {
                            EventBusHolder2.eventBus.post(
                                WelfareNotification(
                                    presenter.hasMore
                                )
                            )
                            presenter.hasMore = false
                        }
                    }
                }
                val giftPacks1 = info.giftPacks
                if (giftPacks1 != null) {
                    // The presenter's pack list is replaced only when the reply has a list; a null
                    // list keeps the old packs.
                    presenter.giftPacks.clear()
                    presenter.giftPacks.addAll(giftPacks1)
                }

                if (!presenter.viewBinding.root.isAttachedToWindow) {
                    return
                }
                val giftPacks2 = info.giftPacks
                if (giftPacks2 == null || giftPacks2.isEmpty()) {
                    (presenter.viewBinding.root as LoaderLayout).showEmpty()
                } else {
                    val list = ArrayList<ItemData>()
                    for (giftInfo in info.giftPacks!!) {
                        list.add(ItemData(0, giftInfo))
                    }
                    presenter.setData(list)
                    (presenter.viewBinding.root as LoaderLayout).showContent()
                    // Scrolls back to the top after each filled refresh.
                    presenter.viewBinding.gamingViewWelfareContent.scrollToPosition(0)
                }
            }

            else -> throw NullPointerException()
        }
    }
}
