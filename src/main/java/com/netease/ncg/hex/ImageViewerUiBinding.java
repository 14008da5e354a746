/*
 * Holds the image viewer screen's background view and page pager under a FrameLayout root. inflate
 * creates the layout detached and passes its top view to bind. bind looks up both views and throws
 * a NullPointerException naming the first id not found.
 */
package com.netease.ncg.hex;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import androidx.viewpager.widget.ViewPager;
import com.netease.android.cloudgame.plugin.R;

/**
 * Views of the image viewer screen (layout image_viewer_ui).
 */
public final class ImageViewerUiBinding {
    public final FrameLayout rootView;
    public final View bgView;
    public final ViewPager viewPager;

    public ImageViewerUiBinding(FrameLayout root, View bgView, ViewPager viewPager) {
        this.rootView = root;
        this.bgView = bgView;
        this.viewPager = viewPager;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static ImageViewerUiBinding bind(View rootView) {
        View bgView = rootView.findViewById(R.id.bg_view);
        if (bgView == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.bg_view));
        }
        ViewPager viewPager = rootView.findViewById(R.id.view_pager);
        if (viewPager == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.view_pager));
        }
        return new ImageViewerUiBinding((FrameLayout) rootView, bgView, viewPager);
    }

    /**
     * With no parent and attach off, the returned view is the layout's own top view, which bind
     * casts to FrameLayout. The caller still has to add getRoot() to a window or parent.
     */
    public static ImageViewerUiBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.image_viewer_ui, null, false));
    }
}
