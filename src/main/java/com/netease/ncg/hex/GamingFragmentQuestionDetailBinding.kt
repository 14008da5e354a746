/*
 * Inflates the question detail page and binds its title bar, back button, content text and the
 * ScrollView around the content.
 */
package com.netease.ncg.hex

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.netease.android.cloudgame.gaming.R

/**
 * Views of gaming_fragment_question_detail.
 */
class GamingFragmentQuestionDetailBinding(
    private val rootView: ConstraintLayout,
    val gamingHelpAndFaqTitle: FrameLayout,
    val gamingMobileFaqBack: ImageView,
    val gamingQuestionContent: TextView,
    val gamingQuestionScrollView: ScrollView
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): GamingFragmentQuestionDetailBinding {
            // Inflated against parent with attachToRoot false, so the root receives LayoutParams
            // from parent but is not yet its child.
            val view = inflater.inflate(R.layout.gaming_fragment_question_detail, parent, false)
            // The view is added only when attachToParent is true and parent is non-null; otherwise
            // the caller places getRoot itself.
            if (attachToParent) parent?.addView(view)
            // The root must be a ConstraintLayout, or the cast throws ClassCastException.
            return GamingFragmentQuestionDetailBinding(
                view as ConstraintLayout,
                view.findViewById(R.id.gaming_help_and_faq_title),
                view.findViewById(R.id.gaming_mobile_faq_back),
                view.findViewById(R.id.gaming_question_content),
                view.findViewById(R.id.gaming_question_scroll_view)
            )
        }
    }
}
