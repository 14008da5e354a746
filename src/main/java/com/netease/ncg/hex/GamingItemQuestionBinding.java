/*
 * Holds one question row's views, passed in already found: a title, a restart-game text, an enter
 * arrow image and a bottom divider under a ConstraintLayout root. The fields are public and final,
 * so callers read them directly and they never change after construction.
 */
package com.netease.ncg.hex;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Views of one question row (layout gaming_item_question).
 */
public final class GamingItemQuestionBinding {
    public final ConstraintLayout rootView;
    public final View bottomDivider;
    public final ImageView imageEnter;
    public final TextView restartGame;
    public final TextView textTitle;

    public GamingItemQuestionBinding(ConstraintLayout root, View bottomDivider, ImageView imageEnter, TextView restartGame, TextView textTitle) {
        this.rootView = root;
        this.bottomDivider = bottomDivider;
        this.imageEnter = imageEnter;
        this.restartGame = restartGame;
        this.textTitle = textTitle;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }
}
