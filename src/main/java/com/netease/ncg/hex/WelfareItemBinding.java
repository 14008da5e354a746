/*
 * bind looks up the five child views of an inflated row by id and fails fast when any is absent;
 * the constructor only stores the views it is given, and getRoot returns the row itself.
 */
package com.netease.ncg.hex;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.netease.android.cloudgame.plugin.R;

/**
 * Views of one gift pack row (layout gaming_welfare_item).
 */
public final class WelfareItemBinding {
    /**
     * The row's root, the same view bind received, cast to LinearLayout.
     */
    public final LinearLayout rootView;
    public final ImageView gamingGiftIv;
    public final TextView gamingGiftName;
    public final TextView gamingGiftContentInfo;
    public final TextView gamingGiftExtraInfo;
    public final TextView gamingGiftActionBtn;

    /**
     * Stores the views as given without checks; bind is the path that validates them.
     */
    public WelfareItemBinding(LinearLayout root, ImageView gamingGiftIv, TextView gamingGiftName, TextView gamingGiftContentInfo, TextView gamingGiftExtraInfo, TextView gamingGiftActionBtn) {
        this.rootView = root;
        this.gamingGiftIv = gamingGiftIv;
        this.gamingGiftName = gamingGiftName;
        this.gamingGiftContentInfo = gamingGiftContentInfo;
        this.gamingGiftExtraInfo = gamingGiftExtraInfo;
        this.gamingGiftActionBtn = gamingGiftActionBtn;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Checks run in field order, so the exception names the first missing id; a root that is not a
     * LinearLayout fails with ClassCastException only at the end, after all lookups.
     */
    public static WelfareItemBinding bind(View rootView) {
        // findViewById searches the root and all its descendants, so a matching id nested deeper
        // in the row also passes the check.
        ImageView gamingGiftIv = rootView.findViewById(R.id.gaming_gift_iv);
        if (gamingGiftIv == null) {
            // getResourceName gives the id in its package:type/name form, so the message says
            // which layout entry is missing.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.gaming_gift_iv));
        }
        TextView gamingGiftName = rootView.findViewById(R.id.gaming_gift_name);
        if (gamingGiftName == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.gaming_gift_name));
        }
        TextView gamingGiftContentInfo = rootView.findViewById(R.id.gaming_gift_content_info);
        if (gamingGiftContentInfo == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.gaming_gift_content_info));
        }
        TextView gamingGiftExtraInfo = rootView.findViewById(R.id.gaming_gift_extra_info);
        if (gamingGiftExtraInfo == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.gaming_gift_extra_info));
        }
        TextView gamingGiftActionBtn = rootView.findViewById(R.id.gaming_gift_action_btn);
        if (gamingGiftActionBtn == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.gaming_gift_action_btn));
        }
        return new WelfareItemBinding((LinearLayout) rootView, gamingGiftIv, gamingGiftName, gamingGiftContentInfo, gamingGiftExtraInfo, gamingGiftActionBtn);
    }
}
