/*
 * Shows paged free-time flow records in a RecyclerView with header and footer support, and an
 * inner presenter fetches those records over HTTP. The presenter's refresh() requests page 0,
 * replaces the adapter's data and switches the LoaderLayout between loading, content, empty and
 * error states. Its loadMore() requests the page after the current one and appends the results.
 * Both methods share the loading flag, so each presenter sends at most one of these requests at a
 * time, and both recompute hasMore. Because hasMore starts false, loadMore() does nothing until a
 * refresh response reports more records than the adapter holds.
 */
package com.netease.android.cloudgame.mini.userinfo

import android.content.Context
import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.netease.android.cloudgame.commonui.view.LoaderLayout
import com.netease.android.cloudgame.mini.R
import com.netease.android.cloudgame.mini.userinfo.data.DetailedFreeTime
import com.netease.android.cloudgame.network.SimpleHttp
import com.netease.android.cloudgame.presenter.RefreshLoadListDataPresenter
import com.netease.android.cloudgame.utils.getFormattedStringById
import com.netease.android.cloudgame.utils.getStringById
import com.netease.ncg.hex.CGService
import com.netease.ncg.hex.EnhanceUtils
import com.netease.ncg.hex.HeaderFooterAdapter
import com.netease.ncg.hex.AttractFlowHolder
import com.netease.ncg.hex.MiniDetailedFreeTimeItemBinding
import com.netease.ncg.hex.TimeUtils
import java.util.Date

/**
 * The presenter sends pageSize as per_page. Data items are stored as Any?, but each bound row must
 * be a DetailedFreeTime.Item, or the cast in onBindDataItem fails.
 */
class UserInfoTimeAdapter(val pageSize: Int, context: Context) :
    HeaderFooterAdapter<RecyclerView.ViewHolder, Any?>(context) {
    override fun onCreateDataViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The row is inflated without attaching, so the parent supplies its layout params, and
        // then its horizontal margins are replaced. Those params must be MarginLayoutParams, or
        // the cast below fails.
        return ItemViewHolder(
            LayoutInflater.from(viewGroup.context).inflate(
                R.layout.mini_detailed_free_time_item,
                viewGroup,
                false
            ).apply {
                (this as? ViewGroup)?.apply root@{
                    (this.layoutParams as ViewGroup.MarginLayoutParams).apply {
                        val isPortrait =
                            viewGroup.context?.resources?.configuration?.orientation == Configuration.ORIENTATION_PORTRAIT
                        // Portrait gets 24dp on each side. Any other orientation, including a
                        // missing context, gets 57dp. Either value goes through dpToPx before it
                        // is assigned.
                        val margin = if (isPortrait) 24 else 57
                        leftMargin = EnhanceUtils.dpToPx(margin)
                        rightMargin = EnhanceUtils.dpToPx(margin)
                        // Assigning the params back is what makes the view apply the changed
                        // margins.
                        this@root.layoutParams = this
                    }
                }
            })
    }

    override fun getDataViewType(position: Int): Int {
        return R.layout.mini_detailed_free_time_item
    }

    override fun onBindDataItem(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>?
    ) {
        holder as ItemViewHolder
        holder.binding.apply {
            // toDataPosition maps the adapter position, which counts header rows, to an index in
            // dataItems.
            val item = dataItems[toDataPosition(position)] as DetailedFreeTime.Item
            // createTime is read as seconds and scaled by 1000 to milliseconds before formatting.
            // A null createTime formats as time zero.
            val startTime = TimeUtils.dateTimeFormat
                .format((item.createTime ?: 0) * 1000).toString()

            // updateFreeTime is in seconds
            val time =
                TimeUtils.formatHourMinute(item.updateFreeTime ?: 0)
            // Only the exact flowType "consume" gets the play-consumption wording. Any other
            // value, null included, is shown as obtained free time under the name from
            // AttractFlowHolder.
            if (item.flowType == "consume") {
                miniUserInfoTimeTitle.text = getStringById(R.string.mini_user_info_time_play_consume)
                miniUserInfoTimeStartTime.text =
                    getFormattedStringById(R.string.mini_user_info_time_start_time, startTime)
                miniUserInfoTimeUpdateTime.text = getFormattedStringById(
                    R.string.mini_user_info_time_consume_time,
                    time
                )

            } else {
                miniUserInfoTimeTitle.text = AttractFlowHolder.getFreeTimeName()
                miniUserInfoTimeStartTime.text = getFormattedStringById(
                    R.string.mini_user_info_time_obtained_time,
                    startTime
                )
                miniUserInfoTimeUpdateTime.text =
                    getFormattedStringById(R.string.mini_user_info_time_obtain_time, time)
            }
        }
    }

    /**
     * The presenter is bound to one flowType, sent as the flow_type query value, and it feeds
     * pages into the given adapter. The outer adapter's pageSize sets per_page.
     */
    inner class UserInfoTimePresenter(
        private val loaderLayout: LoaderLayout,
        private val flowType: String,
        adapter: UserInfoTimeAdapter,
    ) : RefreshLoadListDataPresenter<Any?>(adapter) {
        /**
         * Holds the index of the last page loaded. refresh() sets it to 0, and each successful
         * loadMore() adds one.
         */
        var page: Int = 0
        /**
         * Set before a request is sent and cleared in both callbacks. While it is set, refresh()
         * and loadMore() return without sending anything.
         */
        var loading = false
        var hasMore = false

        fun loadMore() {
            if (!hasMore) {
                return
            }
            if (loading) {
                return
            }
            loading = true
            val request = object : SimpleHttp.GetRequest<DetailedFreeTime>(
                CGService.buildApiUrl(
                    "/api/v2/free_time_flows?flow_type=%s&per_page=%d&page=%d",
                    flowType,
                    pageSize,
                    page + 1
                ),
            ) {}
            // New items are appended to a copy of the current list, so setData receives a fresh
            // list. An empty page adds nothing but still advances page.
            request.successCallback = SimpleHttp.SuccessCallback { response: DetailedFreeTime ->
                if (response.items?.isNotEmpty() == true) {
                    val data = ArrayList<Any?>(this.data)
                    val items = response.items
                    data.addAll(items ?: emptyList<DetailedFreeTime.Item>())
                    setData(data)
                }
                // Example: after a refresh, page is 0. The first loadMore asks for page=1 and
                // leaves page at 1, and the next one asks for page=2.
                page++
                loading = false
                // Example: a total of 45 with 40 rows counted gives hasMore true. With 45 rows
                // counted it gives false, and later loadMore calls return early.
                hasMore = response.total > adapter!!.dataCount
            }
            // On failure, page and hasMore keep their values, so the next loadMore asks for the
            // same page again.
            request.failCallback = SimpleHttp.FailCallback { errorCode: Int, msg: String? ->
                loading = false
                EnhanceUtils.showErrorToastText(msg)
            }
            SimpleHttp.instance.send(request)

        }

        fun refresh() {

            if (loading) {
                return
            }
            loading = true
            loaderLayout.showLoading()
            val request = object : SimpleHttp.GetRequest<DetailedFreeTime>(
                CGService.buildApiUrl(
                    "/api/v2/free_time_flows?flow_type=%s&per_page=%d&page=%d",
                    flowType,
                    pageSize,
                    0
                ),
            ) {}
            // A non-empty first page replaces the whole list. An empty one shows the empty state
            // without calling setData, so rows already in the adapter are not cleared.
            request.successCallback = SimpleHttp.SuccessCallback { response: DetailedFreeTime ->
                if (response.items?.isNotEmpty() == true) {
                    val data = ArrayList<Any?>()
                    val items = response.items
                    data.addAll(items?: emptyList<DetailedFreeTime.Item>())
                    setData(data)
                    loaderLayout.showContent()
                } else {
                    loaderLayout.showEmpty()
                }
                page = 0
                loading = false
                hasMore = response.total > adapter!!.dataCount
            }
            request.failCallback = SimpleHttp.FailCallback { errorCode: Int, msg: String? ->
                loading = false
                EnhanceUtils.showErrorToastText(msg)
                // The error state replaces the loading view. Data and page from earlier loads stay
                // unchanged.
                loaderLayout.showError()
            }
            SimpleHttp.instance.send(request)
        }

        override fun isContentEqual(oldItem: Any?, newItem: Any?): Boolean {
            return isSameFreeTimeFlow(oldItem as DetailedFreeTime.Item?,
                newItem as DetailedFreeTime.Item?
            )
        }

        /**
         * Identity and content equality use the same id check, so a record whose other fields
         * changed but whose id did not counts as unchanged.
         */
        override fun isItemSame(oldItem: Any?, newItem: Any?): Boolean {
            return isSameFreeTimeFlow(oldItem as DetailedFreeTime.Item?,
                newItem as DetailedFreeTime.Item?
            )
        }

        private fun isSameFreeTimeFlow(oldItem: DetailedFreeTime.Item?,
                                       newItem: DetailedFreeTime.Item?): Boolean {
            // A null id on the old item never matches. For example, two items that both lack
            // freeTimeFlowId are treated as different.
            return oldItem?.freeTimeFlowId != null && oldItem.freeTimeFlowId == newItem?.freeTimeFlowId
        }

    }

    /**
     * Looks up the four child views once, at creation, and wraps them in a
     * MiniDetailedFreeTimeItemBinding. A missing view throws NullPointerException naming its
     * resource.
     */
    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding: MiniDetailedFreeTimeItemBinding

        init {
            val view: View = itemView.findViewById(R.id.bottom_divider)
                ?: throw NullPointerException(
                    "Missing required view with ID: ".plus(
                        itemView.resources.getResourceName(R.id.bottom_divider)
                    )
                )

            val view1: TextView = itemView.findViewById(R.id.mini_user_info_time_start_time)
                ?: throw NullPointerException(
                    "Missing required view with ID: ".plus(
                        itemView.resources
                            .getResourceName(R.id.mini_user_info_time_start_time)
                    )
                )


            val view2: TextView = itemView.findViewById(R.id.mini_user_info_time_title)
                ?: throw NullPointerException(
                    "Missing required view with ID: ".plus(
                        itemView.resources
                            .getResourceName(R.id.mini_user_info_time_title)
                    )
                )


            val view3: TextView = itemView.findViewById(R.id.mini_user_info_time_update_time)
                ?: throw NullPointerException(
                    "Missing required view with ID: ".plus(
                        itemView.resources
                            .getResourceName(R.id.mini_user_info_time_update_time)
                    )
                )


            // The item root must be a ConstraintLayout, or this cast throws ClassCastException.
            binding = MiniDetailedFreeTimeItemBinding((itemView as ConstraintLayout),
                view,
                view1,
                view2,
                view3)
        }
    }
}
