package com.netease.ncg.hex;

import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Views of the gallery picker (layout image_gallery_ui): the root frame and its image grid.
 */
public final class ImageGalleryUiBinding {
    public final FrameLayout rootView;
    public final RecyclerView galleryGridView;

    public ImageGalleryUiBinding(FrameLayout rootView, RecyclerView galleryGridView) {
        this.rootView = rootView;
        this.galleryGridView = galleryGridView;
    }

    public FrameLayout getRoot() {
        return rootView;
    }
}
