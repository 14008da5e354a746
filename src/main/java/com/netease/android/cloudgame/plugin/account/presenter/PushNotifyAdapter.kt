/*
 * Supplies the message rows for a header/footer-aware adapter. Every data row uses one layout, a
 * holder caches the title and content views, and binding copies one message's two texts into them.
 */
package com.netease.android.cloudgame.plugin.account.presenter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.netease.android.cloudgame.plugin.account.R
import com.netease.ncg.hex.HeaderFooterAdapter
import com.netease.ncg.hex.NotifyMessage

/** Rows of the message list: each message's title over its content. */
class PushNotifyAdapter(context: Context) :
    HeaderFooterAdapter<PushNotifyAdapter.MessageViewHolder, NotifyMessage>(context) {

    class MessageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: TextView = view.findViewById(R.id.account_push_notify_title)
        val contentView: TextView = view.findViewById(R.id.account_push_notify_content)
    }

    /**
     * Returning the layout id as the view type lets onCreateDataViewHolder inflate viewType
     * directly, with no mapping between the two.
     */
    override fun getDataViewType(position: Int): Int = R.layout.account_push_notify_item

    override fun onCreateDataViewHolder(viewGroup: ViewGroup, viewType: Int): MessageViewHolder {
        return MessageViewHolder(LayoutInflater.from(context).inflate(viewType, viewGroup, false))
    }

    override fun onBindDataItem(holder: MessageViewHolder, position: Int, payloads: MutableList<Any>?) {
        // The adapter position goes through toDataPosition before it indexes dataItems, so the
        // rows the base class adds are not looked up as messages.
        val message = dataItems[toDataPosition(position)]
        holder.titleView.text = message.title
        holder.contentView.text = message.content
    }
}
