/*
 * Hosts the FAQ flow as a stack of child fragments inside its own container. The help page goes in
 * first. Shared click listeners created in onCreateView then open the history, create-feedback,
 * question-detail and feedback-detail pages on top of it. Back handling pops the child stack
 * first, then the activity's stack, and finishes the activity when both are down to one entry.
 * Between onCreateView and onDestroy the fragment listens on the event bus for three back events,
 * and it announces its closing with FaqClosedEvent.
 */
package com.netease.ncg.hex

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.netease.android.cloudgame.gaming.R
import com.netease.android.cloudgame.gaming.data.FeedbacksResponse
import com.netease.android.cloudgame.gaming.data.Question
import com.netease.android.cloudgame.gaming.faq.CreateFaqFragment
import com.netease.android.cloudgame.gaming.faq.FaqHistoryFragment
import com.netease.android.cloudgame.gaming.faq.FaqQuestionDetailFragment
import com.netease.android.cloudgame.gaming.faq.HelpAndFaqFragment
import com.netease.android.cloudgame.utils.popBackStackAllowingLoss
import com.netease.android.cloudgame.utils.popBackStackNoException

class FaqFragment : BaseMiniFragment() {

    companion object {

        /**
         * Acts only when the context resolves to a BaseFragmentActivity and the call does not come
         * from the user center. In every other case nothing opens, and so the stored
         * from_user_center argument is always false.
         */
        fun open(context: Context, isFromUserCenter: Boolean) {
            val activity = EnhanceUtils.getActivity(context)
            if (activity is BaseFragmentActivity && !isFromUserCenter) {
                val fragment = FaqFragment().apply {
                    arguments = Bundle().apply {
                        putBoolean("from_user_center", false)
                    }
                }
                // commitAllowingStateLoss lets the page open even after the activity has saved its
                // state, at the cost of this transaction not being restored.
                activity.supportFragmentManager.beginTransaction()
                    .add(com.netease.android.cloudgame.plugin.R.id.base_fragment_layout_id, fragment, "")
                    .addToBackStack(fragment.tag)
                    .commitAllowingStateLoss()
            }
        }
    }

    interface ClickHandler

    /** Opens a history item's detail in this FAQ screen. */
    class FaqHistoryCallbackImpl(val faqFragment: FaqFragment) : ClickHandler

    lateinit var binding: FaqBinding
    lateinit var backClickListener: OnClickListener
    lateinit var historyClickListener: OnClickListener
    /**
     * All five listeners are assigned in onCreateView, so any show method called before then hits
     * an uninitialized lateinit property.
     */
    lateinit var clickHandler: ClickHandler
    lateinit var createFaqClickListener: OnClickListener
    lateinit var questionItemClickListener: HelpAndFaqFragment.OnQuestionClickListener

    /**
     * Read from arguments in onCreateView, then passed to HelpAndFaqFragment.newInstance in
     * onViewCreated.
     */
    var fromUserCenter: Boolean = false

    fun showFaqHistory() {
        val historyFragment = FaqHistoryFragment()
        historyFragment.backClickListener = backClickListener
        historyFragment.dataListener = clickHandler
        // Each page is added over the previous one instead of replacing it, so earlier pages stay
        // in the container underneath. The back-stack name is the fragment's toString.
        childFragmentManager.beginTransaction()
            .add(R.id.fragment_container, historyFragment)
            .addToBackStack("" + historyFragment)
            .commitAllowingStateLoss()
    }

    fun showFaqDetail(data: FeedbacksResponse.Item) {
        val detailFragment = FaqDetailFragment().apply {
            arguments = Bundle().apply {
                putSerializable("FAQ_DETAIL", data)
            }
            onBackClickListener = backClickListener
            // Replying from a detail page reuses the create-feedback flow.
            onReplyClickListener = createFaqClickListener
        }
        childFragmentManager.beginTransaction()
            .add(R.id.fragment_container, detailFragment)
            .addToBackStack("" + detailFragment)
            .commitAllowingStateLoss()
    }

    fun showCreateFaq() {
        // The pop uses the same back-stack name as addToBackStack below, so it targets an earlier
        // create page before a new one is added.
        childFragmentManager.popBackStackNoException("CreateFaqFragment", 1)
        val faqFragment = CreateFaqFragment()
        faqFragment.backClickListener = backClickListener
        faqFragment.historyClickListener = historyClickListener
        childFragmentManager.beginTransaction()
            .add(R.id.fragment_container, faqFragment)
            .addToBackStack("CreateFaqFragment")
            .commitAllowingStateLoss()
    }

    fun showQuestionDetail(question: Question) {
        val questionDetailFragment = FaqQuestionDetailFragment().apply {
            arguments = Bundle().apply {
                putParcelable("argument_question", question)
            }
            backClickListener = this@FaqFragment.backClickListener
        }
        childFragmentManager.beginTransaction()
            .add(R.id.fragment_container, questionDetailFragment)
            .addToBackStack("" + questionDetailFragment)
            .commitAllowingStateLoss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        arguments?.let {
            fromUserCenter = it.getBoolean("from_user_center", false)
        }
        XLogHelper.infoTagged("FaqFragment", "onCreate isFromUserCenter: $fromUserCenter")
        // Paired with unregister in onDestroy. The three subscriber methods below only receive
        // events while this registration holds.
        EventBusHolder.bus.register(this)
        val root = inflater.inflate(R.layout.gaming_activity_faq, container, false)
        // Fails immediately with the resource name when the layout lacks the container, rather
        // than failing later at the first child transaction.
        val fragmentContainer = root.findViewById<FrameLayout>(R.id.fragment_container)
            ?: throw NullPointerException(
                "Missing required view with ID: " + root.resources.getResourceName(R.id.fragment_container)
            )
        binding = FaqBinding(root as ConstraintLayout, fragmentContainer)
        // These listeners are the only link from child pages back to this fragment. Each show
        // method hands them to the page it creates.
        backClickListener = OnClickListener { onBackPressed() }
        historyClickListener = OnClickListener { showFaqHistory() }
        clickHandler = FaqHistoryCallbackImpl(this)
        createFaqClickListener = OnClickListener { showCreateFaq() }
        questionItemClickListener = object : HelpAndFaqFragment.OnQuestionClickListener {
            override fun onQuestionClick(question: Question) {
                showQuestionDetail(question)
            }
        }
        return binding.root

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val fragment = HelpAndFaqFragment.newInstance(fromUserCenter).apply {
            backClickListener = this@FaqFragment.backClickListener
            createFaqClickListener = this@FaqFragment.createFaqClickListener
            questionClickListener = questionItemClickListener
        }
        // replace clears whatever the container holds. Adding to the back stack gives the child
        // stack its first entry, which onBackPressed keeps instead of popping.
        childFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, fragment)
            .addToBackStack("" + fragment)
            .commitAllowingStateLoss()
    }

    override fun onBackPressed(): Boolean {
        // Example: the help page plus one detail page gives a child count of 2, so the detail page
        // is popped. With only the help page left, the activity stack is checked instead, and a
        // count of 1 there finishes the activity.
        val fm = if (childFragmentManager.backStackEntryCount > 1) {
            childFragmentManager
        } else {
            if (requireActivity().supportFragmentManager.backStackEntryCount > 1) {
                requireActivity().supportFragmentManager
            } else {
                requireActivity().finish()
                return false
            }
        }
        fm.popBackStackAllowingLoss()
        // Returns false on every path, including the one that finishes the activity.
        return false
    }

    /**
     * All three subscribers share the on_back_press tag and just route to onBackPressed, so the
     * menu button, back key and back navigation behave alike.
     */
    @Subscribe("on_back_press")
    fun on(evt: MenuView.BackPressEvent) {
        onBackPressed()
    }

    @Subscribe("on_back_press")
    fun on(evt: BackKeyEvent) {
        onBackPressed()
    }

    @Subscribe("on_back_press")
    fun on(evt: BackNavigationEvent) {
        onBackPressed()
    }

    override fun onDestroy() {
        // Posted before unregistering, so the event goes out while this fragment is still
        // registered.
        EventBusHolder.bus.post(FaqClosedEvent())
        EventBusHolder.bus.unregister(this)
        super.onDestroy()
    }

}
