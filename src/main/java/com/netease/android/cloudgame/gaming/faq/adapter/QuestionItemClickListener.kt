/*
 * Turns a click on a question row into an item callback: header rows are subtracted from the
 * holder's adapter position, and positions outside dataItems are ignored.
 */
package com.netease.android.cloudgame.gaming.faq.adapter

import android.view.View
import com.netease.ncg.hex.QuestionItemAdapter

class QuestionItemClickListener(
    private val context: QuestionItemAdapter,
    private val viewHolder: QuestionItemAdapter.QuestionViewHolder
) : (View) -> Unit {
    override fun invoke(view: View) {
        val index = viewHolder.adapterPosition - context.getHeaderCount()
        context.dataItems.getOrNull(index)?.let { context.onItemClickListener?.invoke(it) }
    }
}
