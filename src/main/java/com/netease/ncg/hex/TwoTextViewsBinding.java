/*
 * View binding over two text views where the first one is itself the root, so getRoot returns that
 * TextView.
 */
package com.netease.ncg.hex;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class TwoTextViewsBinding implements ViewBinding {

    @NonNull
    public final TextView view;

    @NonNull
    public final TextView primaryText;

    @Override
    @NonNull
    public View getRoot() {
        return view;
    }

    public TwoTextViewsBinding(@NonNull TextView view, @NonNull TextView primaryText) {
        this.view = view;
        this.primaryText = primaryText;
    }

}
