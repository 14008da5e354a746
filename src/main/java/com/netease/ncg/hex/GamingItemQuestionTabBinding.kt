package com.netease.ncg.hex

import android.widget.TextView
import androidx.viewbinding.ViewBinding

/**
 * gaming_item_question_tab: a single TextView that is both root and tab label.
 */
class GamingItemQuestionTabBinding(
    private val rootView: TextView,
    val textQuestionTab: TextView
) : ViewBinding {
    override fun getRoot(): TextView = rootView
}
