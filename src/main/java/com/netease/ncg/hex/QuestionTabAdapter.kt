/*
 * Shows question tabs as text items with a single selection: the row at selectedIndex is marked
 * selected and drawn bold, and all other rows are plain. A click sets selectedIndex, rebinds every
 * row, then reports the index and the text through onTabSelected.
 */
package com.netease.ncg.hex

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.netease.android.cloudgame.gaming.R
import com.netease.android.cloudgame.utils.setOnClickFastLambdaListener

class QuestionTabAdapter(context: Context) : HeaderFooterAdapter<QuestionTabAdapter.QuestionTabViewHolder, String>(context) {
    /**
     * A value of -1 means no tab is selected, so every row binds as unselected.
     */
    var selectedIndex = -1
    var onTabSelected: ((idx: Int, text: String) -> Unit)? = null

    override fun onBindDataItem(holder: QuestionTabViewHolder, position: Int, payloads: MutableList<Any>?) {
        val cHolder = holder as QuestionTabViewHolder
        val text = dataItems[position] as String
        // For example, selectedIndex 2 makes only the third data row selected and bold.
        val isSelected = selectedIndex == position
        cHolder.binding.textQuestionTab.isSelected = isSelected
        cHolder.binding.textQuestionTab.typeface =
            if (cHolder.binding.textQuestionTab.isSelected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        cHolder.binding.textQuestionTab.text = text
    }

    override fun getDataViewType(position: Int): Int {
        return R.layout.gaming_item_question_tab
    }

    override fun onCreateDataViewHolder(parent: ViewGroup, viewType: Int): QuestionTabViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.gaming_item_question_tab, parent, false)
        val holder = QuestionTabViewHolder(view)
        view.setOnClickFastLambdaListener {
            val position = holder.adapterPosition
            // NO_POSITION occurs while the holder has no current position, such as during removal,
            // and such clicks are ignored.
            if (position != RecyclerView.NO_POSITION) {
                selectedIndex = position
                // Rebinding every row is what clears the bold style from the tab that was selected
                // before.
                notifyDataSetChanged()
                onTabSelected?.invoke(position, dataItems[position] as String)
            }
        }
        return holder
    }

    inner class QuestionTabViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // The item layout is a single TextView that is both root and tab label
        val binding: GamingItemQuestionTabBinding =
            (itemView as TextView).let { GamingItemQuestionTabBinding(it, it) }
    }
}
