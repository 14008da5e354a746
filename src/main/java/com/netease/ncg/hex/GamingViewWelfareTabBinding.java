/*
 * Binds a welfare list whose only child is a RecyclerView. inflate adds the layout straight into
 * parent and then binds from parent, so the binding's root is the parent.
 */
package com.netease.ncg.hex;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import com.netease.android.cloudgame.plugin.R;

/**
 * Views of one welfare list, merged into its parent (layout gaming_view_welfare_tab).
 */
public final class GamingViewWelfareTabBinding {
    public final ViewGroup rootView;
    public final RecyclerView gamingViewWelfareContent;

    public GamingViewWelfareTabBinding(ViewGroup root, RecyclerView gamingViewWelfareContent) {
        this.rootView = root;
        this.gamingViewWelfareContent = gamingViewWelfareContent;
    }

    public ViewGroup getRoot() {
        return rootView;
    }

    /**
     * Fails with a NullPointerException naming the id when the RecyclerView is absent, before the
     * ViewGroup cast is reached.
     */
    public static GamingViewWelfareTabBinding bind(View rootView) {
        RecyclerView gamingViewWelfareContent = rootView.findViewById(R.id.gaming_view_welfare_content);
        if (gamingViewWelfareContent == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.gaming_view_welfare_content));
        }
        return new GamingViewWelfareTabBinding((ViewGroup) rootView, gamingViewWelfareContent);
    }

    public static GamingViewWelfareTabBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // With a non-null parent, this two-argument inflate attaches the views to parent. parent
        // must not be null, since bind calls findViewById on it.
        inflater.inflate(R.layout.gaming_view_welfare_tab, parent);
        return bind(parent);
    }
}
