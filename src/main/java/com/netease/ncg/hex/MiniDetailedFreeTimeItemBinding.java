/*
 * Holds one free-time row's views: a title, a start time, an update time and a bottom divider,
 * under a ConstraintLayout root. The constructor is the only way to build it, so the caller finds
 * the views and passes them in, and they are stored as given.
 */
package com.netease.ncg.hex;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Views of one free-time flow row (layout mini_detailed_free_time_item).
 */
public final class MiniDetailedFreeTimeItemBinding implements ViewBinding {
   @NonNull
   private final ConstraintLayout rootView;
   @NonNull
   public final View bottomDivider;
   @NonNull
   public final TextView miniUserInfoTimeStartTime;
   @NonNull
   public final TextView miniUserInfoTimeTitle;
   @NonNull
   public final TextView miniUserInfoTimeUpdateTime;

   public MiniDetailedFreeTimeItemBinding(@NonNull ConstraintLayout rootView, @NonNull View bottomDivider,
      @NonNull TextView miniUserInfoTimeStartTime, @NonNull TextView miniUserInfoTimeTitle, @NonNull TextView miniUserInfoTimeUpdateTime) {
      this.rootView = rootView;
      this.bottomDivider = bottomDivider;
      this.miniUserInfoTimeStartTime = miniUserInfoTimeStartTime;
      this.miniUserInfoTimeTitle = miniUserInfoTimeTitle;
      this.miniUserInfoTimeUpdateTime = miniUserInfoTimeUpdateTime;
   }

   @Override
   @NonNull
   public ConstraintLayout getRoot() {
      return this.rootView;
   }
}
