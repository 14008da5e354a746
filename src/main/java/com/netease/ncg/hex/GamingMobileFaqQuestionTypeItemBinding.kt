/*
 * Inflates or binds a question-type item whose root is an IconButton and is the item itself, so
 * both properties hold the very same view.
 */
package com.netease.ncg.hex

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.netease.android.cloudgame.commonui.view.IconButton
import com.netease.android.cloudgame.gaming.R

/**
 * gaming_mobile_faq_question_type_item: the root IconButton is the item itself.
 */
class GamingMobileFaqQuestionTypeItemBinding(
    private val rootView: IconButton,
    val gamingMobileFaqQuestionTypeItem: IconButton
) : ViewBinding {
    override fun getRoot(): IconButton = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): GamingMobileFaqQuestionTypeItemBinding {
            // attachToRoot is false, so the parent only supplies LayoutParams. Adding happens on
            // the next line, when requested and when parent is non-null.
            val view = inflater.inflate(R.layout.gaming_mobile_faq_question_type_item, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        @JvmStatic
        fun bind(view: View): GamingMobileFaqQuestionTypeItemBinding {
            // No lookup is needed, because the cast root doubles as the item.
            return GamingMobileFaqQuestionTypeItemBinding(view as IconButton, view)
        }
    }
}
