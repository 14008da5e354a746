/*
 * View binding for a FrameLayout root that holds one message text view and one confirm button, all
 * stored as passed in.
 */
package com.netease.ncg.hex;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FrameTextButtonBinding implements ViewBinding {
    @NonNull
    public final FrameLayout root;
    @NonNull
    public final TextView messageView;
    @NonNull
    public final Button confirmButton;

    /**
     * The arguments map in order to root, message and button.
     */
    public FrameTextButtonBinding(@NonNull FrameLayout frameLayout, @NonNull TextView textView, @NonNull Button button) {
        this.root = frameLayout;
        this.messageView = textView;
        this.confirmButton = button;
    }

    @NonNull
    @Override
    public View getRoot() {
        return this.root;
    }
}
