/*
 * Shows one feedback item's description, official reply and both timestamps, taken from a
 * serializable fragment argument. onCreateView binds the views by hand into a
 * GamingFaqDetailBinding, wires the back and reply views through FaqDetailClickListener, and
 * registers a one-shot FaqDetailLayoutListener that calls applyOrientation after the first layout.
 * onViewCreated fills in the text and, for replied items, enqueues a request that marks the item
 * as read; on success ReadAckCallback posts a ReadAckEvent. applyOrientation resizes the header
 * and pads the content, and it runs again on each configuration change.
 */
package com.netease.ncg.hex

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.netease.android.cloudgame.gaming.R
import com.netease.android.cloudgame.gaming.data.FeedbacksResponse
import com.netease.android.cloudgame.network.SimpleHttp
import com.netease.android.cloudgame.utils.expandTouchArea
import com.netease.android.cloudgame.utils.formatLongTime

/**
 * Faq详情
 *
 */
class FaqDetailFragment : Fragment() {

    /**
     * Assigned in onCreateView, and read by the click and layout listeners, so using it before
     * that throws because the property is lateinit.
     */
    lateinit var binding : GamingFaqDetailBinding

    /**
     * Set by the host; while null, a click on the matching view does nothing.
     */
    var onBackClickListener : View.OnClickListener? = null
    var onReplyClickListener : View.OnClickListener? = null

    /**
     * Last orientation applied, where 0 means none yet, so the first real portrait or landscape
     * value always gets through the guard in applyOrientation.
     */
    var orientation : Int = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.gaming_faq_detail, container, false)
        // Holds the ID of the last view looked up, so the exception below names the first view
        // that is missing.
        var id : Int

        // Each lookup runs only if the previous one succeeded, and any null makes the whole block
        // null. For example, if gaming_faq_item_time is missing, id still holds that ID and the
        // message names it.
        binding = run {
            id = R.id.gaming_fag_detail_desc
            val descArg = view.findViewById<TextView>(id)
            if (descArg != null) {
                id = R.id.gaming_fag_detail_reply
                val replyArg = view.findViewById<TextView>(id)
                if (replyArg != null) {
                    id = R.id.gaming_faq_detail_content
                    val contentArg = view.findViewById<ScrollView>(id)
                    if (contentArg != null) {
                        id = R.id.gaming_faq_detail_new
                        val newArg = view.findViewById<TextView>(id)
                        if (newArg != null) {
                            id = R.id.gaming_faq_item_time
                            val timeArg = view.findViewById<TextView>(id)
                            if (timeArg != null) {
                                id = R.id.gaming_faq_reply_time
                                val replyTimeArg = view.findViewById<TextView>(id)
                                if (replyTimeArg != null) {
                                    id = R.id.gaming_mobile_faq_back
                                    val backArg = view.findViewById<ImageView>(id)
                                    if (backArg != null) {
                                        id = R.id.none_use_id_1
                                        val bg2Arg = view.findViewById<FrameLayout>(id)
                                        if (bg2Arg != null) {
                                            id = R.id.none_use_id_2
                                            val bg3Arg = view.findViewById<View>(id)
                                            if (bg3Arg != null) {
                                                id = R.id.none_use_id_3
                                                val bg4Arg = view.findViewById<View>(id)
                                                if (bg4Arg != null) {
                                                    // This cast requires the layout's root to be a
                                                    // ConstraintLayout; any other root throws
                                                    // ClassCastException.
                                                    GamingFaqDetailBinding(view as ConstraintLayout, descArg, replyArg,
                                                        contentArg, newArg, timeArg, replyTimeArg, backArg, bg2Arg, bg3Arg,
                                                        bg4Arg
                                                    )
                                                } else null
                                            } else null
                                        } else null
                                    } else null
                                } else null
                            } else null
                        } else null
                    } else null
                } else null
            } else null
        } ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(id)}")

        // Enlarges the back icon's touch area by 16dp.
        binding.gamingMobileFaqBack.expandTouchArea(EnhanceUtils.dpToPx(16))
        binding.gamingMobileFaqBack.setOnClickListener(FaqDetailClickListener(0, this))
        binding.gamingFaqDetailNew.setOnClickListener(FaqDetailClickListener(1, this))

        // The listener removes itself after the first layout, so the initial orientation is
        // applied once, after the view hierarchy has been laid out.
        binding.root.viewTreeObserver.addOnGlobalLayoutListener(FaqDetailLayoutListener(binding.root, (this)))
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If the argument is missing or is not a FeedbacksResponse.Item, the views keep their
        // layout defaults and no request is sent.
        arguments?.getSerializable(FaqDetailFragment.ARG_FAG_ITEM)?.let {
            if (it !is FeedbacksResponse.Item) {
                return@let
            }
            binding.gamingFagDetailDesc.text = it.description
            // The timestamps are multiplied by 1000, so a createTime of 1 is formatted as 1000.
            binding.gamingFaqItemTime.text = formatLongTime(it.createTime * 1000, "yyyy-MM-dd HH:mm:ss")
            binding.gamingFagDetailReply.text = "云游戏官方客服：${it.reply}"
            binding.gamingFaqReplyTime.text = formatLongTime(it.replyTime * 1000, "yyyy-MM-dd HH:mm:ss")


            // 将已回复的反馈标记为已读
            if (it.replyStatus == "replied") {
                // The request sends feedback_id, or an empty string when it is null, together with
                // the status replied-read. Failures are silently dropped by ErrorCallback.
                FeedbackRequest(CGService.apiUrl("/api/v2/feedbacks")).apply {
                    params.put("feedback_id", it.feedbackId ?: "")
                    params.put("reply_status", "replied-read")
                    successCallback = ReadAckCallback
                    errorCallback = ErrorCallback
                    SimpleHttp.client.enqueue(this)
                }
            }
        }
    }

    fun applyOrientation(orientation: Int) {
        // Both the layout listener and onConfigurationChanged call this method, and this guard
        // skips the work when the orientation has not changed.
        if (this.orientation == orientation) {
            return
        }
        this.orientation = orientation
        // 竖屏左右留 16dp，横屏留 57dp
        val horizontalMargin = EnhanceUtils.dpToPx(if (orientation == Configuration.ORIENTATION_PORTRAIT) 16 else 57)
        val layoutParams = binding.noneUseId1.layoutParams
        // The cutout height is read on every call, but only the portrait branch uses it.
        val deepinHeight = CutOutUtil.getActivityCutOutHeight(requireActivity())

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // The header is 40dp tall, plus the cutout height when the content is offset. In that
            // case the same cutout height becomes its top padding, which keeps the 40dp band below
            // the cutout.
            layoutParams.height = if (CutOutUtil.isActivityContentOffset(requireActivity())) {
                // 内容下移时，顶部让出刘海高度
                binding.noneUseId1.setPadding(horizontalMargin, deepinHeight, horizontalMargin, 0)
                EnhanceUtils.dpToPx(32 + 8) + deepinHeight
            } else {
                binding.noneUseId1.setPadding(horizontalMargin, 0, horizontalMargin, 0)
                EnhanceUtils.dpToPx(32 + 8)
            }
        } else {
            // Landscape uses a shorter 32dp header with no cutout padding.
            layoutParams.height = EnhanceUtils.dpToPx(32)
            binding.noneUseId1.setPadding(horizontalMargin, 0, horizontalMargin, 0)
        }
        // Assigning layoutParams back requests a new layout, so the height change takes effect.
        binding.noneUseId1.layoutParams = layoutParams
        binding.gamingFaqDetailContent.setPadding(horizontalMargin, 0, horizontalMargin, 0)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        applyOrientation(newConfig.orientation)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the cached value so that, when the view is recreated, applyOrientation is not
        // skipped because the new orientation matches the old one.
        orientation = 0
    }

    companion object {
        /**
         * Bundle key under which the FeedbacksResponse.Item is passed.
         */
        const val ARG_FAG_ITEM = "FAQ_DETAIL"

        /**
         * Entry point that FaqDetailLayoutListener uses to apply an orientation.
         */
        fun dispatchOrientation(fragment: FaqDetailFragment, orientation: Int) {
            fragment.applyOrientation(orientation)
        }
    }
}
