/*
 * Holds the preview screen's root FrameLayout and its ViewPager. bind() looks the pager up in an
 * inflated view, and inflate() inflates image_preview_ui with no parent and then binds it.
 */
package com.netease.ncg.hex;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import androidx.viewpager.widget.ViewPager;
import com.netease.android.cloudgame.plugin.R;

/**
 * Views of the image preview screen (layout image_preview_ui).
 */
public final class ImagePreviewUiBinding {
    public final FrameLayout rootView;
    public final ViewPager viewPager;

    public ImagePreviewUiBinding(FrameLayout root, ViewPager viewPager) {
        this.rootView = root;
        this.viewPager = viewPager;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static ImagePreviewUiBinding bind(View rootView) {
        ViewPager viewPager = rootView.findViewById(R.id.view_pager);
        if (viewPager == null) {
            // A layout missing view_pager fails here, with the resource name in the message.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.view_pager));
        }
        // The root view must be a FrameLayout, or the cast throws.
        return new ImagePreviewUiBinding((FrameLayout) rootView, viewPager);
    }

    public static ImagePreviewUiBinding inflate(LayoutInflater inflater) {
        // With no parent given, the root's layout params are not set from a container.
        return bind(inflater.inflate(R.layout.image_preview_ui, null, false));
    }
}
