/*
 * Holds the views of one image viewer page: a preview image, a zoomable image and a progress bar.
 * inflate adds the layout's views straight into the given parent and then binds that parent, so
 * the parent becomes the root. bind can also be used alone on a view that already contains the
 * three views. Each lookup that finds nothing throws a NullPointerException naming the missing id.
 */
package com.netease.ncg.hex;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.netease.android.cloudgame.plugin.R;

/**
 * Views of one page of the image viewer, merged into its parent (layout image_viewer_image_item).
 */
public final class ImageViewerImageItemBinding {
    public final ViewGroup rootView;
    public final ImageView imagePreview;
    public final SubsamplingScaleImageView imageView;
    public final ProgressBar progressBar;

    public ImageViewerImageItemBinding(ViewGroup root, ImageView imagePreview, SubsamplingScaleImageView imageView, ProgressBar progressBar) {
        this.rootView = root;
        this.imagePreview = imagePreview;
        this.imageView = imageView;
        this.progressBar = progressBar;
    }

    public ViewGroup getRoot() {
        return rootView;
    }

    /**
     * The views are checked in the order preview, image, progress bar, so the first one missing is
     * the one reported. A root that is not a ViewGroup fails at the final cast.
     */
    public static ImageViewerImageItemBinding bind(View rootView) {
        ImageView imagePreview = rootView.findViewById(R.id.image_preview);
        if (imagePreview == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.image_preview));
        }
        SubsamplingScaleImageView imageView = rootView.findViewById(R.id.image_view);
        if (imageView == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.image_view));
        }
        ProgressBar progressBar = rootView.findViewById(R.id.progress_bar);
        if (progressBar == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.progress_bar));
        }
        return new ImageViewerImageItemBinding((ViewGroup) rootView, imagePreview, imageView, progressBar);
    }

    /**
     * The two-argument inflate attaches the inflated views to parent, so parent must be non-null.
     * It is also the view bind searches and keeps as root.
     */
    public static ImageViewerImageItemBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        inflater.inflate(R.layout.image_viewer_image_item, parent);
        return bind(parent);
    }
}
