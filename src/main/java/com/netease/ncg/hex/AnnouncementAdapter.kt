/*
 * RecyclerView adapter on HeaderFooterAdapter that lists announcements in one of two item layouts
 * chosen by style. Each bind sets the title and attaches an AnnouncementClickListener that carries
 * the bound item. It draws the row matching selectedItem in bold and as selected, and shows a red
 * dot unless UserCenterPrefs holds a read flag for the current user and that item.
 */
package com.netease.ncg.hex

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.netease.android.cloudgame.gaming.R
import com.netease.android.cloudgame.plugin.export.data.MicroAnnouncements
import com.netease.android.cloudgame.utils.dpToPx
import com.netease.android.cloudgame.utils.isEqualNonEmpty

class AnnouncementAdapter(context: Context, private val style: Int) :
    HeaderFooterAdapter<RecyclerView.ViewHolder, MicroAnnouncements.Announcement>(context) {
    var listener: OnAnnouncementClickListener? = null

    /**
     * The selection is only applied in onBindDataItem, so after changing it the rows must be
     * rebound before they show it.
     */
    var selectedItem: MicroAnnouncements.Announcement? = null

    inner class AnnouncementViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView = view.findViewById<TextView>(R.id.anno_item_title)
        val redDot = view.findViewById<View>(R.id.anno_item_red)
    }

    fun interface OnAnnouncementClickListener {
        fun onItemClick(view: View, item: MicroAnnouncements.Announcement)
    }

    override fun onCreateDataViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // style 1 uses the portrait item layout
        return if (style == 1) {
            AnnouncementViewHolder(
                LayoutInflater.from(context)
                    .inflate(R.layout.mini_announcement_item_port, parent, false)
            )
        } else {
            // Non-portrait rows are forced to full width and a fixed 40 dp height, whatever the
            // layout file sets.
            val view = LayoutInflater.from(context).inflate(R.layout.mini_announcement_item, parent, false)
            val height = 40.dpToPx()
            val lp = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, height)
            view.layoutParams = lp
            AnnouncementViewHolder(view)
        }
    }

    override fun onBindDataItem(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>?) {
        holder as AnnouncementViewHolder
        // Adapter positions include header rows, so the position is converted before dataItems is
        // indexed.
        val infoItem = dataItems[toDataPosition(position)] as MicroAnnouncements.Announcement
        // A title that is null, empty or only whitespace falls back to name.
        holder.titleView.text = if (infoItem.title.isNullOrBlank()) {
            infoItem.name
        } else {
            infoItem.title
        }

        holder.itemView.setOnClickListener(AnnouncementClickListener(this, infoItem))

        val ranking = infoItem.id

        // Selection matches ids through isEqualNonEmpty; a null selectedItem passes null as the
        // other id.
        val isSelected = ranking.isEqualNonEmpty(selectedItem?.id)
        with(holder.itemView) { this.isSelected = isSelected }
        holder.titleView.typeface = Typeface.defaultFromStyle(if (isSelected) Typeface.BOLD else Typeface.NORMAL)

        val accountId = AccountPrefUtil.getInstance().getUserId()
        // The read key joins the user id and the item id, e.g. user 42 and item 7 give
        // KEY_MINI_ANNO_HAS_READ_42_7; an item with a null id always counts as unread.
        val hasRead = if (ranking == null) false else UserCenterPrefs.getBoolean("KEY_MINI_ANNO_HAS_READ_${accountId}_$ranking", false)
        val showRedDot = !hasRead
        holder.redDot.isVisible = showRedDot
    }

    override fun getDataViewType(position: Int): Int {
        // The layout id doubles as the view type, so holders built for one style are never reused
        // for the other.
        return if (style == 1) {
            R.layout.mini_announcement_item_port
        } else {
            R.layout.mini_announcement_item
        }
    }
}
