package com.netease.android.cloudgame.gaming.faq.adapter

import android.view.View
import com.netease.ncg.hex.QuestionAdapter

class QuestionItemClickListener(
    private val context: QuestionAdapter,
    private val viewHolder: QuestionAdapter.QuestionViewHolder
) : (View) -> Unit {
    override fun invoke(view: View) {
        // Adapter positions count header rows. A header or a detached holder yields an index that
        // getOrNull rejects.
        val index = viewHolder.adapterPosition - context.getHeaderCount()
        context.dataItems.getOrNull(index)?.let { context.onItemClickListener?.invoke(it) }
    }
}
