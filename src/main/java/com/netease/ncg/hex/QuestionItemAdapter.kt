/*
 * Shows a list of Question rows in a RecyclerView, where a synthetic checked first row can stand
 * in for the title with a restart-game tip. setData rebuilds dataItems and refreshes the list.
 * onCreateDataViewHolder inflates one layout and wires a click that hands the tapped Question to
 * onItemClickListener. onBindDataItem fills each row through the holder's binding.
 */
package com.netease.ncg.hex

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.netease.android.cloudgame.gaming.R
import com.netease.android.cloudgame.gaming.data.Question
import com.netease.android.cloudgame.utils.getStringById
import com.netease.android.cloudgame.utils.setOnClickFastLambdaListener

class QuestionItemAdapter(context: Context) : HeaderFooterAdapter<RecyclerView.ViewHolder, Question>(context) {

    class QuestionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val binding: GamingItemQuestionBinding

        /**
         * Looks up the four child views by id and fails fast. If any is missing, the
         * NullPointerException names the first missing id, checked in the order divider, enter
         * image, restart label, title.
         */
        init {
            val bottomDividerId = R.id.bottom_divider
            val bottomDivider = itemView.findViewById<View>(bottomDividerId)
            val imageEnterId = R.id.image_enter
            val imageEnter = itemView.findViewById<ImageView>(imageEnterId)
            val restartGameId = R.id.restart_game
            val restartGame = itemView.findViewById<TextView>(restartGameId)
            val titleViewId = R.id.text_title
            val titleView = itemView.findViewById<TextView>(titleViewId)
            if (bottomDivider == null
                || imageEnter == null
                || restartGame == null
                || titleView == null
            ) {
                val missingId = if (bottomDivider == null) {
                    bottomDividerId
                } else if (imageEnter == null) {
                    imageEnterId
                } else if (restartGame == null) {
                    restartGameId
                } else {
                    titleViewId
                }
                throw NullPointerException("Missing required view with ID: ".plus(itemView.resources.getResourceName(missingId)))
            }
            // The inflated root must be a ConstraintLayout. Any other root type throws
            // ClassCastException here.
            binding = GamingItemQuestionBinding(itemView as ConstraintLayout, bottomDivider, imageEnter, restartGame, titleView)
        }
    }

    /**
     * Null means taps are ignored. When set, it receives the Question at the tapped row.
     */
    var onItemClickListener: ((Question) -> Unit)? = null

    override fun onBindDataItem(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>?
    ) {
        val viewHolder = holder as QuestionViewHolder
        val question = dataItems[position] as Question
        viewHolder.binding.textTitle.text = question.title
        // Only a checked Question at index 0 is treated as the header row, which is what
        // setData(showHeader = true) inserts. Its title is replaced by the restart-game tip and
        // the restart label is shown.
        if (position == 0 && question.checked) {
            viewHolder.binding.restartGame.visibility = View.VISIBLE
            viewHolder.binding.textTitle.text = getStringById(R.string.gaming_restart_game_feedback_tips)

        } else {
            // Holders are recycled, so the restart label must be hidden again for every other row.
            viewHolder.binding.restartGame.visibility = View.GONE
        }

    }

    override fun onCreateDataViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.gaming_item_question, parent, false)
        val holder = QuestionViewHolder(view)
        view.setOnClickFastLambdaListener {
            // The position is read at click time, not bind time, so it stays correct after items
            // move. NO_POSITION, returned while the row is being removed or rebound, is ignored.
            val position = holder.adapterPosition
            if (position != RecyclerView.NO_POSITION) {
                onItemClickListener?.invoke(dataItems[position] as Question)
            }
        }
        return holder
    }

    /**
     * Replaces all rows. With showHeader true, newData [a, b] becomes [header, a, b], where header
     * is a blank Question with checked set.
     */
    fun setData(showHeader: Boolean, newData: List<Question>) {
        dataItems.clear()
        if (showHeader) {
            val question = Question()
            question.checked = true
            dataItems.add(question)
        }
        dataItems.addAll(newData)
        notifyDataSetChanged()
    }

    /**
     * Every row uses the same layout, so its resource id serves as the single view type.
     */
    override fun getDataViewType(index: Int): Int {
        return R.layout.gaming_item_question
    }
}
