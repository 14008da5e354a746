/*
 * A hand-built ViewBinding over two text views. getRoot returns the first text view, so that view
 * serves as the binding's root, while the second is reachable only through its field.
 */
package com.netease.ncg.hex;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class TextPairBinding implements ViewBinding {
    @NonNull
    public final TextView firstText;
    @NonNull
    public final TextView secondText;

    @Override
    @NonNull
    public View getRoot() {
        return this.firstText;
    }

    public TextPairBinding(@NonNull TextView firstText2, @NonNull TextView secondText2) {
        this.firstText = firstText2;
        this.secondText = secondText2;
    }
}
