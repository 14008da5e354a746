/*
 * Binds the picture, icon and name views of one pay channel item under a FrameLayout root. inflate
 * builds the layout and hands its root to bind, which checks the three ids in order and throws on
 * the first missing one.
 */
package com.netease.ncg.hex;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import com.netease.android.cloudgame.plugin.R;

/**
 * Views of one pay channel item (layout pay_type_item).
 */
public final class PayTypeItemBinding {
    public final FrameLayout rootView;
    public final ImageView picIv;
    public final ImageView typeIcon;
    public final TextView typeName;

    public PayTypeItemBinding(FrameLayout root, ImageView picIv, ImageView typeIcon, TextView typeName) {
        this.rootView = root;
        this.picIv = picIv;
        this.typeIcon = typeIcon;
        this.typeName = typeName;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static PayTypeItemBinding bind(View rootView) {
        ImageView picIv = rootView.findViewById(R.id.pic_iv);
        if (picIv == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.pic_iv));
        }
        ImageView typeIcon = rootView.findViewById(R.id.type_icon);
        if (typeIcon == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.type_icon));
        }
        TextView typeName = rootView.findViewById(R.id.type_name);
        if (typeName == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.type_name));
        }
        return new PayTypeItemBinding((FrameLayout) rootView, picIv, typeIcon, typeName);
    }

    public static PayTypeItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false returns the inflated root itself rather than the parent,
        // which is what bind needs; parent still supplies the layout params.
        View root = inflater.inflate(R.layout.pay_type_item, parent, false);
        // With attachToParent true, parent must be non-null or addView throws.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after the optional addView, so a missing id throws with the view already added
        // to parent.
        return bind(root);
    }
}
