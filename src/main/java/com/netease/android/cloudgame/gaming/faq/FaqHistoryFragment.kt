/*
 * Shows the user's submitted feedback and the replies to it as a list that loads over HTTP in
 * pages of twenty. onCreateView inflates the view and wires the back button and the loader's
 * loading, empty and error states. onViewCreated then builds the adapter and presenter, and a
 * scroll listener asks for the next page at the bottom of the list. The presenter's loading and
 * hasMore flags gate both loaders, so a new request starts only when none is pending. Orientation
 * changes, and the first layout pass, set the header height and the side padding.
 */
package com.netease.android.cloudgame.gaming.faq

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.netease.android.cloudgame.commonui.view.LoaderLayout
import com.netease.android.cloudgame.gaming.R
import com.netease.android.cloudgame.gaming.data.FeedbacksResponse
import com.netease.android.cloudgame.network.SimpleHttp
import com.netease.android.cloudgame.presenter.RefreshLoadListDataPresenter
import com.netease.android.cloudgame.utils.dpToPx
import com.netease.android.cloudgame.utils.expandTouchArea
import com.netease.android.cloudgame.utils.formatLongTime
import com.netease.ncg.hex.CGService
import com.netease.ncg.hex.EnhanceUtils
import com.netease.ncg.hex.CutOutUtil
import com.netease.ncg.hex.FaqFragment
import com.netease.ncg.hex.FaqItemClickListener
import com.netease.ncg.hex.FaqHistoryCallback
import com.netease.ncg.hex.FeedbacksRequest
import com.netease.ncg.hex.FeedbacksSuccessCallback
import com.netease.ncg.hex.GamingFaqHistoryBinding
import com.netease.ncg.hex.GamingFaqItemHolder
import com.netease.ncg.hex.HeaderFooterAdapter
import com.netease.ncg.hex.SpacingItemDecoration

class FaqHistoryFragment : Fragment() {
    var dataListener: FaqFragment.ClickHandler? = null
    var backClickListener: View.OnClickListener? = null

    /**
     * Zero means no layout has been applied yet, so the first applyLayoutForOrientation call
     * always runs; onDestroyView resets it to zero.
     */
    private var orientation: Int = 0
    private lateinit var adapter: FaqHistoryAdapter
    private lateinit var presenter:FaqHistoryPresenter
    lateinit var binding: GamingFaqHistoryBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = GamingFaqHistoryBinding.bind(layoutInflater.inflate(R.layout.gaming_faq_history, container, false))
        // Enlarges the back button's touch area by 16dp beyond its drawn bounds.
        binding.gamingMobileFaqBack.expandTouchArea(EnhanceUtils.dpToPx(16))
        binding.gamingMobileFaqBack.setOnClickListener {
            backClickListener?.onClick(binding.gamingMobileFaqBack)
        }
        binding.loaderLayout.apply {
            // Retrying from the error view restarts from the first page; presenter is only set in
            // onViewCreated.
            retryListener = object : LoaderLayout.OnRetryListener {
                override fun onRetry() {
                    presenter.loadFirstPage()
                }
            }
            loadingView = LoaderLayout.LoadingView(context)
            emptyView =
                LoaderLayout.EmptyView(context).apply {
                    setDescText("暂无反馈记录")
                    // The empty state hides its retry button, so an empty history can't be
                    // reloaded from here.
                    setRetryVisibility(View.GONE)
                }
            errorView = LoaderLayout.ErrorView(context)
        }
        binding.root.apply {
            // A clickable root consumes taps on blank areas instead of letting them reach views
            // underneath.
            isClickable = true
            // The listener applies the orientation layout once, after the first layout pass, and
            // then removes itself.
            viewTreeObserver.addOnGlobalLayoutListener(FaqLayoutListener(this,this@FaqHistoryFragment))
        }
        return binding.root
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        applyLayoutForOrientation(newConfig.orientation)
    }

    /**
     * Same-orientation calls return early. Portrait uses 16dp side padding and a 40dp header. If
     * the content is offset by a cutout, the cutout height becomes top padding and is added to the
     * header height: at density 2 with a 60px cutout, that is 80 + 60 = 140px. Landscape uses 57dp
     * padding and a 32dp header, ignoring the cutout.
     */
    fun applyLayoutForOrientation(newOrientation: Int) {
        if (orientation == newOrientation) {
            return
        }
        orientation = newOrientation
        val padding = if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            EnhanceUtils.dpToPx(16)
        } else {
            EnhanceUtils.dpToPx(57)
        }
        val layout = binding.noneUseId1
        val cutOutHeight = CutOutUtil.getActivityCutOutHeight(requireActivity())
        val params = layout.layoutParams
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (CutOutUtil.isActivityContentOffset(requireActivity())) {
                layout.setPadding(padding, cutOutHeight, padding, 0)
                params.height = EnhanceUtils.dpToPx(40) + cutOutHeight
            } else {
                layout.setPadding(padding, 0, padding, 0)
                params.height = EnhanceUtils.dpToPx(40)
            }
        } else {
            params.height = EnhanceUtils.dpToPx(32)
            layout.setPadding(padding, 0, padding, 0)
        }
        // Reassigning layoutParams makes the new height take effect on the next layout.
        layout.layoutParams = params

        // The list area gets the same side padding as the header, so the two stay aligned.
        binding.loaderLayout.setPadding(padding, 0, padding, 0)
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Reset so that a recreated view gets its layout applied even when the orientation hasn't
        // changed.
        orientation = 0
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without an Activity nothing is set up, and adapter and presenter stay uninitialized.
        val activity = context as? Activity ?: return
        adapter = FaqHistoryAdapter(activity)
        val decoration = SpacingItemDecoration()
        decoration.setSpacing(0, 0, dpToPx(12))
        binding.gamingFaqList.addItemDecoration(decoration)
        binding.gamingFaqList.adapter = adapter
        binding.gamingFaqList.itemAnimator = null
        binding.gamingFaqList.layoutManager = LinearLayoutManager(activity)
        presenter = FaqHistoryPresenter(adapter)
        binding.gamingFaqList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Idle with no room to scroll down means the bottom is reached. loadNextPage
                // itself still checks hasMore and loading.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {
                    presenter.loadNextPage()
                }
            }
        })
        // The presenter is attached before the first page is requested.
        presenter.attach(this)
        presenter.loadFirstPage()
    }

    inner class FaqItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val binding = GamingFaqItemHolder.bind(view)
    }

    inner class FaqHistoryAdapter(context: Context) :
        HeaderFooterAdapter<FaqItemViewHolder, Any?>(context) {
        val fragment: FaqHistoryFragment
            get() = this@FaqHistoryFragment


        override fun onCreateDataViewHolder(parent: ViewGroup, viewType: Int): FaqItemViewHolder {
            val itemView = LayoutInflater.from(context).inflate(R.layout.gaming_faq_item, parent, false)
            itemView.layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            return FaqItemViewHolder(itemView)
        }

        override fun onBindDataItem(viewHolder: FaqItemViewHolder, position: Int, payloads: MutableList<Any>?) {
            // The position is mapped through toDataPosition before indexing dataItems. The cast
            // requires every data item to be a FeedbacksResponse.Item.
            val item = dataItems[toDataPosition(position)] as FeedbacksResponse.Item
            viewHolder.binding.apply {
                root.setOnClickListener(
                    FaqItemClickListener(
                        this,
                        this@FaqHistoryAdapter, item
                    )
                )
                gamingFaqItemDesc.text = item.description
                gamingFaqItemReply.text = "云游戏官方客服：${item.reply}"
                // A pending item shows its creation time; any other item shows its reply time.
                // Seconds are scaled to milliseconds, e.g. 1700000000 becomes 1700000000000.
                gamingFaqItemTime.text = (if (item.replyStatus == "pending") {
                    item.createTime
                } else {
                    item.replyTime
                } * 1000).formatLongTime("yyyy-MM-dd HH:mm:ss")
                // The red marker appears only for "replied". Any other non-pending status shows no
                // marker but is still labelled as replied below.
                if (item.replyStatus == "replied") {
                    gamingFaqItemRed.visibility = View.VISIBLE
                } else {
                    gamingFaqItemRed.visibility = View.GONE
                }
                if (item.replyStatus == "pending") {
                    gamingFaqItemStatus.text ="待回复"
                    gamingFaqItemStatus.isEnabled = false
                } else {
                    gamingFaqItemStatus.text ="已回复"
                    gamingFaqItemStatus.isEnabled = true
                }
            }
        }

        override fun getDataViewType(position: Int): Int {
            return R.layout.gaming_faq_item
        }

    }

    inner class FaqHistoryPresenter(adapter: FaqHistoryAdapter) :
        RefreshLoadListDataPresenter<Any?>(adapter) {
        var page = 0
        var loading = false
        var hasMore = false
        /**
         * Both checks compare only feedback ids, so an item whose reply changed under the same id
         * counts as unchanged content.
         */
        override fun isItemSame(p0: Any?, p1: Any?): Boolean {
            return isSameFeedback(p0 as FeedbacksResponse.Item?, p1 as FeedbacksResponse.Item?)
        }

        override fun isContentEqual(p0: Any?, p1: Any?): Boolean {
            return isSameFeedback(p0 as FeedbacksResponse.Item?, p1 as FeedbacksResponse.Item?)
        }

        // Items without a feedback id never match.
        fun isSameFeedback(item: FeedbacksResponse.Item?, other: FeedbacksResponse.Item?): Boolean {
            return item?.feedbackId != null && item.feedbackId == other?.feedbackId
        }

        /**
         * Always requests page 0 with 20 per page, and does nothing while another load is pending.
         */
        fun loadFirstPage() {
            if (loading) {
                return
            }
            loading = true
            binding.loaderLayout.showLoading()
            val request = object : SimpleHttp.Request<FeedbacksResponse>(
                CGService.formatUrl(
                    "/api/v2/feedbacks?page=%d&per_page=%d",
                    0,
                    20
                )
            ) {}
            request.successCallback = SimpleHttp.SuccessCallback<FeedbacksResponse> {
                if (it.items.isNullOrEmpty()) {
                    binding.loaderLayout.showEmpty()
                } else {
                    // The new items are appended to a copy of the current data, and the combined
                    // list is passed to setData.
                    setData(ArrayList<Any?>(data).apply { this.addAll(it.items ?: emptyList()) })
                    binding.loaderLayout.showContent()
                }
                page = 0
                loading = false
                // hasMore compares the server total with the adapter's item count: a total of 45
                // with 20 shown gives true, and an empty result with total 0 gives false.
                hasMore = (it.total > this@FaqHistoryPresenter.adapter!!.dataCount)
            }
            request.errorCallback = SimpleHttp.ErrorCallback { code, msg ->
                loading = false
                EnhanceUtils.showErrorToastText(msg)
                binding.loaderLayout.showError()
            }
            SimpleHttp.send(request)
        }

        fun loadNextPage() {
            // hasMore starts false, so no next page is requested until a first-page response
            // reports more items than are shown.
            if (hasMore && !loading) {
                loading = true
                val request = FeedbacksRequest(
                    this,
                    CGService.formatUrl("/api/v2/feedbacks?page=%d&per_page=%d", page + 1, 20)
                )
                request.successCallback = FeedbacksSuccessCallback(this)
                request.errorCallback = FaqHistoryCallback(this)
                SimpleHttp.send(request)
            }
        }
    }
}
