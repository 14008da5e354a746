/*
 * Shows one FAQ question as a detail page: its title in bold, colored text, followed by its HTML
 * body rendered with an image getter and a color tag handler, with web links opened outside the
 * app. The question comes from the fragment arguments in onViewCreated. Title and content paddings
 * depend on orientation: they are applied once after the first layout pass and again on
 * configuration changes, and lastOrientation skips repeat work. A scroll listener built in
 * onViewCreated is attached in onStart and detached in onStop, and it shows or hides top and
 * bottom fade masks.
 */
package com.netease.android.cloudgame.gaming.faq

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.fragment.app.Fragment
import com.netease.android.cloudgame.gaming.R
import com.netease.android.cloudgame.gaming.data.Question
import com.netease.android.cloudgame.utils.expandTouchArea
import com.netease.android.cloudgame.utils.getColorById
import com.netease.android.cloudgame.utils.setOnClickFastLambdaListener
import com.netease.android.cloudgame.utils.setVisibleState
import com.netease.ncg.hex.CutOutUtil
import com.netease.ncg.hex.EnhanceUtils
import com.netease.ncg.hex.GamingFragmentQuestionDetailBinding
import com.netease.ncg.hex.GlideImageGetter
import com.netease.ncg.hex.HtmlColorTagHandler
import com.netease.ncg.hex.LinkSpan

class FaqQuestionDetailFragment : Fragment() {
    private var binding: GamingFragmentQuestionDetailBinding? = null
    private var question: Question? = null
    /**
     * Set by the host. The back button forwards its clicks here, and while this is null those
     * clicks do nothing.
     */
    var backClickListener: View.OnClickListener? = null
    /**
     * Reset to undefined in onDestroyView, so a recreated view gets its paddings applied even when
     * the orientation has not changed.
     */
    private var lastOrientation: Int = Configuration.ORIENTATION_UNDEFINED
    private var scrollChangedListener: ViewTreeObserver.OnScrollChangedListener? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = GamingFragmentQuestionDetailBinding.inflate(inflater, container, false)
        binding!!.root.apply {
            // A clickable root consumes taps on empty areas, so they are not delivered to views
            // beneath this fragment.
            isClickable = true
            // 等视图布局完成后，才去设置横竖屏
            viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // The listener removes itself, so this path runs only for the first layout
                    // pass. Later orientation changes arrive through onConfigurationChanged.
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                    applyOrientation(context.resources.configuration.orientation)
                }
            })
        }
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With a missing argument this is null. The content block is then skipped, but the back
        // button and the scroll listener are still set up.
        question = arguments?.getParcelable("argument_question")
        binding?.apply {
            gamingMobileFaqBack.expandTouchArea(EnhanceUtils.dpToPx(16))
            gamingMobileFaqBack.setOnClickFastLambdaListener {
                backClickListener?.onClick(it)
            }
            question?.also { ques ->
                val imgGetter = GlideImageGetter(gamingQuestionContent)
                val tagHandler = HtmlColorTagHandler()
                val ssb = SpannableStringBuilder()
                val style =
                    arrayOf(ForegroundColorSpan(getColorById(R.color.gaming_question_detail_title_color)), StyleSpan(Typeface.BOLD))
                // The builder is still empty here, so start is 0 and the spans cover only the
                // title. For a title "Hi", both spans cover 0 to 2. Being exclusive at the end,
                // they do not extend over the "\n\n" appended next.
                val start = ssb.length
                ssb.append(ques.title)
                style.forEach {
                    ssb.setSpan(it, start, ssb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
                ssb.append("\n\n")
                // API 24 and later use the flags overload in legacy mode, and older releases use
                // the three-argument form. Both pass the same image getter and tag handler.
                val richResult = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Html.fromHtml(ques.content, Html.FROM_HTML_MODE_LEGACY, imgGetter, tagHandler)
                } else {
                    Html.fromHtml(ques.content, imgGetter, tagHandler)
                }
                ssb.append(richResult)
                gamingQuestionContent.text = ssb
                LinkSpan.applyLinks(
                    gamingQuestionContent,
                    true,
                    getColorById(R.color.link_color),
                    object : LinkSpan.OnLinkClickListener {
                        override fun onLinkClick(v: View, url: String?) {
                            if (url?.startsWith("http://", true) == true ||
                                url?.startsWith("https://", true) == true ) {
                                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                                intent.addCategory(Intent.CATEGORY_DEFAULT)
                                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                                startActivity(intent)
                            }
                        }
                    }
                )
            }
            scrollChangedListener = object :
                ViewTreeObserver.OnScrollChangedListener {
                override fun onScrollChanged() {
                    // The top mask appears once the view is scrolled at all: a scrollY of 0 hides
                    // it, and any positive value shows it.
                    val scrollY = gamingQuestionScrollView.scrollY
                    // Views are looked up by id on each scroll event, and the safe calls make a
                    // missing mask a no-op.
                    binding?.root?.findViewById<View>(R.id.gaming_faq_top_mask)?.setVisibleState(scrollY > 0)
                    // The bottom mask shows while padded content still extends below the visible
                    // area. The content height already includes its paddings. For example, with a
                    // view height of 800, scrollY 0 and content 1000, 800 < 1000, so the mask is shown.
                    val bottomMaskVisible =
                         (gamingQuestionScrollView.height + gamingQuestionScrollView.scrollY < gamingQuestionContent.height)
                    binding?.root?.findViewById<View>(R.id.gaming_faq_bottom_mask)?.setVisibleState(bottomMaskVisible)
                }
            }
        }
    }

    // Added while started and removed in onStop, while the view is still attached to the window.
    override fun onStart() {
        super.onStart()
        // onScrollChanged fires only on scrolling, so until the first scroll both masks keep
        // whatever visibility the layout gives them.
        scrollChangedListener?.let { binding?.gamingQuestionScrollView?.viewTreeObserver?.addOnScrollChangedListener(it) }
    }

    override fun onStop() {
        scrollChangedListener?.let { binding?.gamingQuestionScrollView?.viewTreeObserver?.removeOnScrollChangedListener(it) }
        super.onStop()
    }

    private fun applyOrientation(orientation: Int) {
        // The guard also absorbs configuration changes that leave the orientation unchanged.
        if (lastOrientation == orientation) {
            return
        }
        lastOrientation = orientation
        binding!!.apply {
            // The same horizontal padding goes to the title and to the scroll view, keeping their
            // edges aligned: 16dp in portrait and 57dp in landscape.
            val paddingH = if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                EnhanceUtils.dpToPx(16)
            } else {
                EnhanceUtils.dpToPx(57)
            }
            val titleHeight = EnhanceUtils.dpToPx(40)

            val title = gamingHelpAndFaqTitle
            val statusHeight = CutOutUtil.getActivityCutOutHeight(requireActivity())
            val lp = title.layoutParams
            // 标题栏在竖屏，需要考虑内容部分从状态栏下开始
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                // When the content is offset for a cutout, the title's top padding equals the
                // cutout height and its height grows by the same amount. For example, a cutout of
                // 80px and a 40dp title at 120px give a 200px bar with the text below the first
                // 80px.
                if (CutOutUtil.isActivityContentOffset(requireActivity())) {
                    title.setPadding(paddingH, statusHeight, paddingH, 0)
                    lp.height = statusHeight + titleHeight
                } else {
                    title.setPadding(paddingH, 0, paddingH, 0)
                    lp.height = titleHeight
                }
            } else {
                // Landscape uses a shorter 32dp bar with no top padding, whatever the cutout.
                lp.height = EnhanceUtils.dpToPx(32)
                title.setPadding(paddingH, 0, paddingH, 0)
            }
            // Reassigning the layout params requests a new layout, so the new height takes effect.
            title.layoutParams = lp
            gamingQuestionScrollView.setPadding(paddingH, 0, paddingH, 0)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        applyOrientation(newConfig.orientation)
    }

    override fun onDestroy() {
        binding = null
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Dropped together with the view. onStop has already detached it, and onViewCreated builds
        // a new one that captures the new binding's views.
        scrollChangedListener = null
        lastOrientation = Configuration.ORIENTATION_UNDEFINED
        super.onDestroyView()
    }
}
