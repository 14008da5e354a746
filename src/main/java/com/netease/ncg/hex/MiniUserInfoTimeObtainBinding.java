/*
 * Holds the obtained free-time tab's root layout, its loader layout and its recycler view. There
 * is no bind or inflate method: callers find the three views themselves and pass them to the
 * public constructor. The constructor only stores them, so getRoot returns exactly the
 * ConstraintLayout it was given.
 */
package com.netease.ncg.hex;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.netease.android.cloudgame.commonui.view.LoaderLayout;

/**
 * Views of the obtained free-time tab (layout mini_user_info_time_obtain).
 */
public final class MiniUserInfoTimeObtainBinding implements ViewBinding {
   @NonNull
   private final ConstraintLayout rootView;
   @NonNull
   public final LoaderLayout loaderLayout;
   @NonNull
   public final RecyclerView recyclerView;

   public MiniUserInfoTimeObtainBinding(@NonNull ConstraintLayout rootView, @NonNull LoaderLayout loaderLayout,
      @NonNull RecyclerView recyclerView) {
      this.rootView = rootView;
      this.loaderLayout = loaderLayout;
      this.recyclerView = recyclerView;
   }

   @Override
   @NonNull
   public ConstraintLayout getRoot() {
      return this.rootView;
   }
}
