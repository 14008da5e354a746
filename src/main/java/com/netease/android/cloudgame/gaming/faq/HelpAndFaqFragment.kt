/*
 * Shows a help and FAQ screen: a horizontal strip of question-type tabs above a vertical list of
 * questions, both filled by one network request sent from onViewCreated. On success the handler
 * stores every question, puts an "all" tab first when the type list is mutable, selects the first
 * tab and runs the tab callback, which filters the stored questions into the item adapter. Clicks
 * go to listener fields set by the host. Side paddings and header height depend on orientation;
 * they are applied after the first layout pass and again on configuration changes.
 */
package com.netease.android.cloudgame.gaming.faq

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.netease.android.cloudgame.gaming.R
import com.netease.android.cloudgame.gaming.data.Question
import com.netease.android.cloudgame.network.SimpleHttp
import com.netease.android.cloudgame.plugin.export.interfaces.ConfigKey
import com.netease.android.cloudgame.utils.booleanOrFalse
import com.netease.android.cloudgame.utils.expandTouchArea
import com.netease.android.cloudgame.utils.getActivityFromView
import com.netease.android.cloudgame.utils.getStringById
import com.netease.android.cloudgame.utils.setOnClickFastLambdaListener
import com.netease.android.cloudgame.utils.setVisibleState
import com.netease.ncg.hex.ApiUrl
import com.netease.ncg.hex.CutOutUtil
import com.netease.ncg.hex.EnhanceUtils
import com.netease.ncg.hex.EventBusHolder2
import com.netease.ncg.hex.LoginService
import com.netease.ncg.hex.GameConfigHolder
import com.netease.ncg.hex.PluginManager
import com.netease.ncg.hex.QuestionItemAdapter
import com.netease.ncg.hex.QuestionListResponse
import com.netease.ncg.hex.QuestionTabAdapter
import com.netease.ncg.hex.ShopListBinding
import com.netease.ncg.hex.SpacingItemDecoration
import com.netease.ncg.hex.DeviceCapability
import com.netease.ncg.hex.XLogHelper

class HelpAndFaqFragment : Fragment() {

    /**
     * Assigned in onCreateView; reading it any earlier throws because it is lateinit.
     */
    lateinit var binding: ShopListBinding
    
    /**
     * Host-supplied callbacks; when one is null the click does nothing. backClickListener is also
     * called with a null view after the feedback event is posted.
     */
    var backClickListener: View.OnClickListener? = null
    var createFaqClickListener: View.OnClickListener? = null
    var questionClickListener: OnQuestionClickListener? = null

    lateinit var questionTabAdapter: QuestionTabAdapter

    lateinit var questionItemAdapter: QuestionItemAdapter

    /**
     * Last orientation applied. 0 matches neither the portrait nor the landscape constant, so the
     * first real orientation always gets through the early return in updateLayoutForOrientation.
     */
    private var orientation = 0

    /**
     * Null until the request succeeds, so a tab selected before then shows an empty list.
     */
    private var questions: List<Question>? = null

    companion object {

        @JvmStatic
        fun newInstance(fromUserCenter: Boolean): HelpAndFaqFragment {
            val args = Bundle()
            args.putBoolean("from_user_center", fromUserCenter)
            val f = HelpAndFaqFragment()
            f.setArguments(args)
            return f
        }
    }
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.gaming_fragment_help_and_faq, container, false)
        binding = ShopListBinding.bind(view)

        val root = binding.root
        // A clickable root consumes touches so they do not reach views beneath the fragment.
        root.isClickable = true

        // Defers the first orientation layout until the view has been laid out; the listener
        // removes itself after one call.
        root.viewTreeObserver.addOnGlobalLayoutListener(OrientationInitListener(root, this))

        return root
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        
        questionTabAdapter = QuestionTabAdapter(requireContext())
        
        questionItemAdapter = QuestionItemAdapter(requireContext())

        binding.secondList.apply {
            adapter = questionTabAdapter.apply {
                // Index 0 is handled as the "all" tab and shows every question. Its first argument
                // is true only when not opened from the user center, the config string contains
                // "feedback" and DeviceCapability.isTimeout holds. For example, config
                // "a,feedback", a timeout and a false flag give true. Any other tab shows the
                // questions whose questionType equals the tab label.
                onTabSelected = { index, item ->
                    if (index == 0) {
                        // An empty default means a missing config entry leaves reporting disabled.
                        val static = GameConfigHolder.getStringOrDefault("mini", "new_restart_game_switch", "")
                        val isReportEnable = if (static.isEmpty()) false else static.contains("feedback")
                        val isTimeOut = DeviceCapability.isTimeout

                        val isFromUserCenter = arguments?.getBoolean("from_user_center").booleanOrFalse()
                        XLogHelper.infoTagged("HelpAndFaqFragment", "isFromUserCenter: $isFromUserCenter")
                        (binding.list.adapter as? QuestionItemAdapter)?.setData(
                            !isFromUserCenter && isReportEnable && isTimeOut,
                            questions.orEmpty()
                        )
                    } else {
                        (binding.list.adapter as? QuestionItemAdapter)?.setData(
                            false,
                            questions?.filter { it.questionType == item }.orEmpty()
                        )
                    }
                }
            }
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            itemAnimator = null
            addItemDecoration(SpacingItemDecoration().apply {
                val spacingPx = EnhanceUtils.dpToPx(8)
                // 8 dp for the first two spacing values and 0 for the other two.
                spacing = this.Spacing(spacingPx, spacingPx, 0, 0)
            })
        }

        binding.list.apply {
            adapter = questionItemAdapter.apply {
                // A checked item posts a "feedback" source event and then closes through
                // backClickListener, but only while the list is still attached to an activity.
                // Unchecked items go to questionClickListener.
                onItemClickListener = { item ->
                    if (item.checked) {
                        if (getActivityFromView(binding.list) != null) {
                            EventBusHolder2.eventBus.post(DeviceCapability.SourceHolder("feedback"))
                            backClickListener?.onClick(null)
                        }
                    } else {
                        questionClickListener?.onQuestionClick(item)
                    }
                }
            }
            layoutManager = LinearLayoutManager(requireContext())
            itemAnimator = null
            addOnScrollListener(object : RecyclerView.OnScrollListener() {

                // Each mask shows only while more content lies in its direction: the bottom one
                // when the list can scroll down (1), the top one when it can scroll up (-1). Masks
                // missing from the layout are skipped.
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    val binding = binding
                    val root = binding.root
                    val topMask: View? = root.findViewById(R.id.gaming_faq_top_mask)
                    val bottomMask: View? = root.findViewById(R.id.gaming_faq_bottom_mask)
                    bottomMask?.setVisibleState(recyclerView.canScrollVertically(1))
                    topMask?.setVisibleState(recyclerView.canScrollVertically(-1))
                }
            })
        }

        binding.run {
            // Enlarges the back icon's touch area by 16 dp.
            image.expandTouchArea(EnhanceUtils.dpToPx(16))
            image.setOnClickFastLambdaListener {
                backClickListener?.onClick(it)
            }
            button.setOnClickFastLambdaListener {
                createFaqClickListener?.onClick(it)
            }
            // The title also opens the create-FAQ flow, but through a plain listener, unlike the
            // button.
            title.setOnClickListener(object : View.OnClickListener {

                override fun onClick(view: View) {
                    createFaqClickListener?.onClick(view)
                }
            })
        }

        val request = MicroQuestionsRequest(ApiUrl.build("/api/v1/micro_questions")).apply {
            // The game id comes from the login plugin's config.
            params.put("game_id", PluginManager.getPlugin(LoginService::class.java).getConfig(ConfigKey.GAME_ID))
            successListener = object : SimpleHttp.SuccessListener<QuestionListResponse> {

                override fun onSuccess(response: QuestionListResponse) {
                    // The questions must be stored before the tab callback runs below, because
                    // that callback reads this field.
                    this@HelpAndFaqFragment.questions = response.questions
                    questionTabAdapter.run {
                        val types = response.questionTypes.orEmpty()
                        // The leading "all" tab is only inserted when the list is mutable
                        (types as? ArrayList<String>)?.add(0, getStringById(R.string.general_faq_question_all))
                        // With no types the index is -1; getOrNull(-1) returns null, so no
                        // callback fires and the list stays empty.
                        selectedIndex = if (types.isEmpty()) -1 else 0
                        setData(types)
                        notifyDataSetChanged()
                        types.getOrNull(selectedIndex)?.let {
                            onTabSelected?.invoke(selectedIndex, it)
                        }
                    }
                }
            }
            // On failure a toast shows the server message.
            failListener = ToastErrorListener.instance
        }
        SimpleHttp.instance.send(request)
    }

    private fun updateLayoutForOrientation(newOrientation: Int) {
        if (orientation == newOrientation) return
        orientation = newOrientation

        // 16 dp side padding in portrait and 57 dp in any other orientation.
        val sidePaddingPx = EnhanceUtils.dpToPx(if (newOrientation == Configuration.ORIENTATION_PORTRAIT) 16 else 57)
        binding.run {
            val container = binding.container
            val cutoutHeight = CutOutUtil.getActivityCutOutHeight(requireActivity())
            val layoutParams = container.layoutParams

            if (newOrientation == Configuration.ORIENTATION_PORTRAIT) {
                val activity = requireActivity()
                // When the activity's content is offset by a display cutout, the top padding and
                // the header height both grow by the cutout height. For example, with an 80 px
                // cutout and 40 dp equal to 80 px, the header is 160 px tall.
                if (CutOutUtil.isActivityContentOffset(activity)) {
                    container.setPadding(sidePaddingPx, cutoutHeight, sidePaddingPx, 0)
                    layoutParams.height = EnhanceUtils.dpToPx(40) + cutoutHeight
                } else {
                    container.setPadding(sidePaddingPx, 0, sidePaddingPx, 0)
                    layoutParams.height = EnhanceUtils.dpToPx(40)
                }
            } else {
                container.setPadding(sidePaddingPx, 0, sidePaddingPx, 0)
                layoutParams.height = EnhanceUtils.dpToPx(32)
            }
            // Assigning the params back is what makes the new height take effect.
            container.layoutParams = layoutParams
            secondList.setPadding(sidePaddingPx, 0, sidePaddingPx, 0)
            list.setPadding(sidePaddingPx, 0, sidePaddingPx, 0)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateLayoutForOrientation(newConfig.orientation)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Resetting the cached orientation lets a recreated view apply its layout even when the
        // orientation has not changed.
        orientation = 0
    }

    class OrientationInitListener(
        private val layout: ConstraintLayout,
        private val fragment: HelpAndFaqFragment
    ) : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            layout.viewTreeObserver.removeOnGlobalLayoutListener(this)
            fragment.applyOrientation(layout.context.resources.configuration.orientation)
        }

        /**
         * The extension runs inside the nested class, which in Kotlin may call the fragment's
         * private updateLayoutForOrientation.
         */
        private fun HelpAndFaqFragment.applyOrientation(orientation: Int) {
            this.updateLayoutForOrientation(orientation)
        }
    }

/**
 * Implemented by the host to receive clicks on unchecked question items.
 */
interface OnQuestionClickListener {
    fun onQuestionClick(item: Question)
}

    /**
     * A JSON request whose response is parsed as QuestionListResponse.
     */
    class MicroQuestionsRequest(url: String) :
        SimpleHttp.JsonRequest<QuestionListResponse>(url)
    /**
     * A single shared instance; the private constructor stops other instances from being created.
     */
    class ToastErrorListener private constructor() :
        SimpleHttp.FailListener {
        companion object {
            val instance = ToastErrorListener()
        }
        override fun onFail(code: Int, msg: String?) {
            EnhanceUtils.showErrorToastText(msg)
        }
    }
}
