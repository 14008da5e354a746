/*
 * View binding over a ConstraintLayout root that keeps the root and two text views for the title
 * and message.
 */
package com.netease.ncg.hex;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ConstraintTextBinding implements ViewBinding {
    @NonNull
    public final TextView messageView;
    @NonNull
    public final ConstraintLayout root;
    @NonNull
    public final TextView titleView;

    /**
     * The fourth argument becomes the title and the fifth the message, while the View and
     * ImageView arguments are accepted but not stored.
     */
    public ConstraintTextBinding(@NonNull ConstraintLayout constraintLayout, @NonNull View view, @NonNull ImageView imageView, @NonNull TextView textView, @NonNull TextView textView2) {
        this.root = constraintLayout;
        this.titleView = textView;
        this.messageView = textView2;
    }

    @NonNull
    @Override
    public View getRoot() {
        return this.root;
    }
}
