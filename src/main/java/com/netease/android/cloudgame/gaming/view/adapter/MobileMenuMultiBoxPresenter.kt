/*
 * Loads the multi-boxing accounts for one game from the server and turns them into typed rows for
 * a refresh/load list presenter. The locally stored multi-box users are read when the presenter is
 * created. Each refreshMultiBoxList call sends their userId to multiBoxKey pairs and parses the
 * response into MultiBoxUserInfo entries. A UI-thread block then reports the count, builds the
 * rows and switches the loader between content, empty and error states. Rows of type 2 hold a
 * header string and rows of type 1 hold a MultiBoxUserInfo. A refreshing flag blocks overlapping
 * requests until a callback clears it.
 */
package com.netease.android.cloudgame.gaming.view.adapter

import android.view.View
import com.netease.android.cloudgame.application.CGApp
import com.netease.android.cloudgame.commonui.view.LoaderLayout
import com.netease.android.cloudgame.db.AccountKey
import com.netease.android.cloudgame.enhance.analysis.ReporterImpl
import com.netease.android.cloudgame.gaming.R
import com.netease.android.cloudgame.gaming.data.MultiBoxUserInfo
import com.netease.android.cloudgame.network.SimpleHttp
import com.netease.android.cloudgame.plugin.export.interfaces.ConfigKey
import com.netease.android.cloudgame.presenter.RefreshLoadListDataPresenter
import com.netease.android.cloudgame.utils.getStringById
import com.netease.android.cloudgame.utils.setGone
import com.netease.android.cloudgame.utils.setVisible
import com.netease.ncg.hex.ApiUrl
import com.netease.ncg.hex.EnhanceUtils
import com.netease.ncg.hex.ItemData
import com.netease.ncg.hex.LoginService
import com.netease.ncg.hex.MultiBoxMenuAdapter
import com.netease.ncg.hex.MultiBoxUserStore
import com.netease.ncg.hex.PluginManager
import com.netease.ncg.hex.ReporterHolder
import com.netease.ncg.hex.UserInfoManager
import com.netease.ncg.hex.XLogHelper
import org.json.JSONObject

class MobileMenuMultiBoxPresenter(
    mobileMenuMultiBoxAdapter: MultiBoxMenuAdapter, private val loaderLayout: LoaderLayout, private val tipView: View?,
    private val isMine: Boolean, // 是否为我的多开列表，是为true，不是为false
) : RefreshLoadListDataPresenter<ItemData>(mobileMenuMultiBoxAdapter) {

    /**
     * Set before the request is sent and cleared either in the fail listener or at the end of the
     * UI-thread success block.
     */
    private var refreshing = false

    /**
     * Read once at construction and reused by every refresh, both for the user_keys parameter and
     * for the sort order.
     */
    private val multiBoxUsers = MultiBoxUserStore.loadMultiBoxUsers(mobileMenuMultiBoxAdapter.context)

    /**
     * Number of other accounts from the last successful response, not counting header rows or the
     * current-player row.
     */
    var contentCount = 0

    /**
     * Rows match only when their types agree. Type 2 rows need equal non-null text, and type 1
     * rows need an equal non-null userId. Rows of any other type never match.
     */
    override fun isItemSame(o: ItemData, o2: ItemData): Boolean {
        val a = o as ItemData?
        val b = o2 as ItemData?
        return if (a?.type != b?.type) {
            false
        } else if (a != null && a.type == 2) {
            return (a.data as? String) != null && (a.data as? String) == (b?.data as? String)
        } else if (a != null && a.type == 1) {
            return (a.data as? MultiBoxUserInfo)?.userId != null && (a.data as? MultiBoxUserInfo)?.userId == (b?.data as? MultiBoxUserInfo)?.userId
        } else {
            false
        }
    }

    /**
     * Stricter than isItemSame for account rows: mPayUserName must also be non-null and equal. An
     * account keeping its userId but changing its name therefore counts as the same item with
     * changed content.
     */
    override fun isContentEqual(o: ItemData, o2: ItemData): Boolean {
        val a = o as ItemData?
        val b = o2 as ItemData?
        return if (a?.type != b?.type) {
            false
        } else if (a != null && a.type == 2) {
            return (a.data as? String) != null && (a.data as? String) == (b?.data as? String)
        } else if (a != null && a.type == 1) {
            return (a.data as? MultiBoxUserInfo)?.userId != null && (a.data as? MultiBoxUserInfo)?.userId == (b?.data as? MultiBoxUserInfo)?.userId && (a.data as? MultiBoxUserInfo)?.mPayUserName != null && (a.data as? MultiBoxUserInfo)?.mPayUserName == (b?.data as? MultiBoxUserInfo)?.mPayUserName
        } else false
    }


    fun refreshMultiBoxList() {
        if (refreshing) {
            return
        }
        refreshing = true
        // Only users with both a non-blank userId and a non-blank multiBoxKey are sent. A later
        // entry with the same userId overwrites the earlier key.
        val userKeysMap = mutableMapOf<String, String>()
        multiBoxUsers.forEach { userInfo ->
            val userId = userInfo.userId
            if (!userId.isNullOrBlank()) {
                val multiBoxKey = userInfo.multiBoxKey
                if (!multiBoxKey.isNullOrBlank()) {
                    userKeysMap[userId] = multiBoxKey
                }
            }
        }
        // Read before the request and used in onSuccess to leave the current user out of the
        // returned accounts.
        val currentUserId = PluginManager.getPlugin(UserInfoManager::class.java).getCurrentUserId()
        loaderLayout.showLoading()
        val request = object : SimpleHttp.Request<String>(ApiUrl.build("/api/v2/game-multiboxing-info")) {}
        request.params["game_code"] = "dzpd_mini_1"
        request.params["user_keys"] = userKeysMap
        request.successListener = object : SimpleHttp.SuccessListener<String> {
            override fun onSuccess(json: String) {
                val userInfoList = arrayListOf<MultiBoxUserInfo>()
                try {
                    val jsonObject = JSONObject(json)
                    // Each top-level key holds one account object. Entries missing _id or
                    // m_pay_username, or belonging to the current user, are dropped. A parse error
                    // ends the loop, but the entries gathered so far are still shown.
                    jsonObject.keys().forEach { key ->
                        val userInfoJsonObject = jsonObject.optJSONObject(key)
                        val userId = userInfoJsonObject?.optString("_id", "")
                        val mPayUsername = userInfoJsonObject?.optString("m_pay_username", "")
                        // 过滤无效数据
                        if (!userId.isNullOrBlank() && !mPayUsername.isNullOrBlank() && userId != currentUserId) {
                            val selectedMultiBoxUser = MultiBoxUserInfo()
                            selectedMultiBoxUser.userId = userId
                            selectedMultiBoxUser.mPayUserName = mPayUsername
                            userInfoList.add(selectedMultiBoxUser)
                        }
                    }
                } catch (e: Exception) {
                    XLogHelper.failure("MobileMenuMultiBox", e, "json parse error")
                }
                // refreshing is cleared only at the end of this block, after the rows or the empty
                // state are in place.
                CGApp.runOnUiThreadBlock {
                    contentCount = userInfoList.size
                    // 上报多开列表数量
                    (ReporterHolder.getReporter() as ReporterImpl)
                        .reportActionWithExtra(
                            if (isMine) "mine_multiboxing_entrance" else "ball_multiboxing_entrance",
                            mapOf(
                                "game_id" to PluginManager.getPlugin(LoginService::class.java).getConfigValue(ConfigKey.GAME_ID),
                                "quantity" to userInfoList.size,
                            )
                        )
                    if (userInfoList.isNotEmpty()) {
                        tipView?.setGone()
                        val largeList = ArrayList<ItemData>()
                        // Outside the "mine" list, the rows are a current-account header, the
                        // current user built from local account data, then a multi-box header,
                        // followed by the other accounts. For example, two returned accounts give
                        // five rows.
                        if (!isMine) {
                            largeList.add(ItemData(2, getStringById(R.string.general_view_menu_current_play_account)))
                            val currentMultiboxer = MultiBoxUserInfo().apply {
                                userId = PluginManager.getPlugin(UserInfoManager::class.java).getCurrentUserId()
                                mPayUserName = PluginManager.getPlugin(UserInfoManager::class.java).getAccountToken(AccountKey.ACCOUNT_NAME)
                            }
                            largeList.add(ItemData(1, currentMultiboxer))
                            largeList.add(ItemData(2, getStringById(R.string.general_view_menu_current_multi_box_account)))
                        }
                        // Sorted ascending by the locally stored elapsedRealtime. An account with
                        // no local match sorts as 0 and comes first.
                        if (userInfoList.size > 1) {
                            userInfoList.sortBy { info ->
                                multiBoxUsers.find { it.userId == info.userId }?.elapsedRealtime ?: 0L
                            }
                        }
                        // Each returned account is flagged as multiBoxing before being wrapped as
                        // a type 1 row.
                        userInfoList.mapTo(largeList) { ItemData(1, it.apply { multiBoxing = true }) }
                        setData(largeList)
                        loaderLayout.showContent()
                    } else {
                        // Also reached when parsing failed before any account was gathered.
                        tipView?.setVisible()
                        loaderLayout.showEmpty()
                    }
                    refreshing = false
                }
            }
        }
        request.failListener = object : SimpleHttp.FailListener {
            override fun onFail(code: Int, msg: String) {
                // Failure clears the flag, shows the server message as a toast and switches the
                // loader to its error state, leaving tipView unchanged.
                refreshing = false
                EnhanceUtils.showErrorToastText(msg)
                loaderLayout.showError()
            }
        }
        SimpleHttp.instance.enqueue(request)
    }
}
