package com.netease.ncg.hex;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** The holder every delegate of a delegate list creates. */
public class ItemViewHolder extends RecyclerView.ViewHolder {
    public ItemViewHolder(View itemView) {
        super(itemView);
    }
}
