package com.netease.ncg.hex;

import android.view.ViewGroup;

import java.util.List;

/** Creates and binds the rows of one view type in a delegate list. */
public abstract class ItemAdapterBase {
    public abstract ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindViewHolder(ItemViewHolder holder, int position, ItemData dataWrapper, List<Object> payloads);
}
