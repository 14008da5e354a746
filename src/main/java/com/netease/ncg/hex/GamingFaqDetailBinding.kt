/*
 * Holds the views of a feedback detail page: description and reply texts with their times, a
 * new-reply marker, the scrolling content and the back button. No lookup lives here, so the
 * creator supplies every view, and getRoot returns the ConstraintLayout given first.
 */
package com.netease.ncg.hex

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/**
 * Views of gaming_faq_detail.
 */
class GamingFaqDetailBinding(
    private val rootView: ConstraintLayout,
    val gamingFagDetailDesc: TextView,
    val gamingFagDetailReply: TextView,
    val gamingFaqDetailContent: ScrollView,
    val gamingFaqDetailNew: TextView,
    val gamingFaqItemTime: TextView,
    val gamingFaqReplyTime: TextView,
    val gamingMobileFaqBack: ImageView,
    val noneUseId1: FrameLayout,
    noneUseId2: View,
    noneUseId3: View
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
