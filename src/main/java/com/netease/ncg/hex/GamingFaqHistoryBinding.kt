/*
 * Inflates or binds the feedback history page: a back button, a loader layout and the RecyclerView
 * that lists past feedback. inflate creates the view and delegates to bind, so both entry points
 * perform the same lookups.
 */
package com.netease.ncg.hex

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.netease.android.cloudgame.commonui.view.LoaderLayout
import com.netease.android.cloudgame.gaming.R

/** Views of gaming_faq_history, the list of the user's feedback. */
class GamingFaqHistoryBinding(
    private val rootView: ConstraintLayout,
    val noneUseId1: FrameLayout,
    val gamingMobileFaqBack: ImageView,
    val loaderLayout: LoaderLayout,
    val gamingFaqList: RecyclerView
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): GamingFaqHistoryBinding {
            // The parent supplies LayoutParams while attachToRoot is false; adding is left to the
            // next line.
            val view = inflater.inflate(R.layout.gaming_faq_history, parent, false)
            // If attachToParent is false or the parent is null, the view stays detached and the
            // caller must add getRoot itself.
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        @JvmStatic
        fun bind(view: View): GamingFaqHistoryBinding = GamingFaqHistoryBinding(
            view as ConstraintLayout,
            view.findViewById(R.id.none_use_id_1),
            view.findViewById(R.id.gaming_mobile_faq_back),
            view.findViewById(R.id.loader_layout),
            view.findViewById(R.id.gaming_faq_list)
        )
    }
}
