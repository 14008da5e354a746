package com.netease.ncg.hex;

/**
 * One row of a delegate list: the view type that picks its delegate, and the row's data.
 */
public class ItemData {
    public final int viewType;
    public final Object data;

    public ItemData(int viewType, Object data) {
        this.viewType = viewType;
        this.data = data;
    }

    public int getType() {
        return viewType;
    }
}
