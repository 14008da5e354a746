/*
 * Inflates or binds the feedback form: a back button, a history link with its red marker, a loader
 * layout, a RecyclerView of question types, two text fields and a button. inflate delegates to
 * bind, so both paths perform the same lookups. The root is a HideKeyBoardConstraintLayout rather
 * than a plain ConstraintLayout.
 */
package com.netease.ncg.hex

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.netease.android.cloudgame.commonui.view.LoaderLayout
import com.netease.android.cloudgame.gaming.R
import com.netease.android.cloudgame.gaming.view.HideKeyBoardConstraintLayout

/** Views of gaming_mobile_faq, the feedback form. */
class GamingMobileFaqBinding(
    private val rootView: HideKeyBoardConstraintLayout,
    val noneUseId1: FrameLayout,
    val gamingMobileFaqBack: ImageView,
    val gamingFeedbackHistory: TextView,
    val gamingFeedbackHistoryRed: View,
    val gamingMobileFaqLoaderLayout: LoaderLayout,
    val gamingMobileFaqRvQuestionType: RecyclerView,
    val gamingMobileFaqEdit1: EditText,
    val gamingMobileFaqEdit2: EditText,
    val gamingMobileFaqBtn: Button
) : ViewBinding {
    override fun getRoot(): HideKeyBoardConstraintLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): GamingMobileFaqBinding {
            // Inflated against parent with attachToRoot false, so the root gets LayoutParams from
            // parent without being added to it.
            val view = inflater.inflate(R.layout.gaming_mobile_faq, parent, false)
            // A null parent or a false flag leaves the view detached.
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        /**
         * The cast throws ClassCastException unless the root is a HideKeyBoardConstraintLayout, so
         * the layout's root tag must stay that class.
         */
        @JvmStatic
        fun bind(view: View): GamingMobileFaqBinding = GamingMobileFaqBinding(
            view as HideKeyBoardConstraintLayout,
            view.findViewById(R.id.none_use_id_1),
            view.findViewById(R.id.gaming_mobile_faq_back),
            view.findViewById(R.id.gaming_feedback_history),
            view.findViewById(R.id.gaming_feedback_history_red),
            view.findViewById(R.id.gaming_mobile_faq_loader_layout),
            view.findViewById(R.id.gaming_mobile_faq_rv_question_type),
            view.findViewById(R.id.gaming_mobile_faq_edit1),
            view.findViewById(R.id.gaming_mobile_faq_edit2),
            view.findViewById(R.id.gaming_mobile_faq_btn)
        )
    }
}
