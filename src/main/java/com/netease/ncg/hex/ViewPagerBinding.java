package com.netease.ncg.hex;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

/**
 * Views of the welfare panel (layout gaming_view_welfare): the two tab labels, the my-gift icon and
 * tip, and the pager holding both lists.
 */
public final class ViewPagerBinding {
    public final View rootView;
    public final ImageView imgIcon;
    public final TextView title;
    public final ViewPager pager;
    public final TextView subtitle;
    public final TextView footer;

    public ViewPagerBinding(View rootView, ImageView imgIcon, TextView title, ViewPager pager, TextView subtitle, TextView footer) {
        this.rootView = rootView;
        this.imgIcon = imgIcon;
        this.title = title;
        this.pager = pager;
        this.subtitle = subtitle;
        this.footer = footer;
    }

    public View getRoot() {
        return rootView;
    }
}
