/*
 * One-shot layout listener: after the next layout change of the given layout it scrolls the
 * time-history indicator of the fragment to the stored index and ratio.
 */
package com.netease.ncg.hex;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.netease.android.cloudgame.mini.userinfo.UserInfoTimeHistoryFragment;

public final class TimeHistoryLayoutListener implements View.OnLayoutChangeListener {

    public final UserInfoTimeHistoryFragment fragment;
    public final ConstraintLayout layout;
    public final int index;
    public final float ratio;

    public TimeHistoryLayoutListener(UserInfoTimeHistoryFragment fragment,
                              ConstraintLayout layout,
                              int index,
                              float ratio) {
        this.fragment = fragment;
        this.layout = layout;
        this.index = index;
        this.ratio = ratio;
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Unregisters itself before scrolling so later layout passes do not scroll again; it
        // removes itself from layout, so it must have been added to that same layout.
        layout.removeOnLayoutChangeListener(this);
        // The index and ratio are captured at construction, so the scroll uses the values from
        // when the listener was created.
        UserInfoTimeHistoryFragment.scrollIndicator(fragment, index, ratio);
    }
}
