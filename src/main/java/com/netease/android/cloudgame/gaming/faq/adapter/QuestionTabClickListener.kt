/*
 * Moves the tab selection on click. The old and new tabs are each redrawn, and onTabSelected fires
 * only when the new index maps to a data item.
 */
package com.netease.android.cloudgame.gaming.faq.adapter

import android.view.View
import com.netease.ncg.hex.QuestionTabAdapter

class QuestionTabClickListener(private val context: QuestionTabAdapter, private val viewHolder : QuestionTabAdapter.QuestionTabViewHolder) : (View) -> Unit {
  override fun invoke(view: View) {
    val index = viewHolder.adapterPosition - context.getHeaderCount()
    if (context.selectedIndex != index) {
      context.dataItems.getOrNull(context.selectedIndex)?.let {
        context.notifyDataItemChanged(context.selectedIndex)
      }
      // selectedIndex changes even when the new index has no data item, such as a negative index
      // from a header row.
      context.selectedIndex = index
      context.dataItems.getOrNull(index)?.let {
        context.notifyDataItemChanged(index)
        context.onTabSelected?.invoke(index, it)
      }
    }
  }
}
