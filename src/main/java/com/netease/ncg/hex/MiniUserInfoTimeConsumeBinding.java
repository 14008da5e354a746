/*
 * Holds the used free-time tab's root, its loader layout and its list. The constructor casts the
 * root to ConstraintLayout, so bind throws ClassCastException for any other root type, and getRoot
 * can return that narrower type.
 */
package com.netease.ncg.hex;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.netease.android.cloudgame.commonui.view.LoaderLayout;
import com.netease.android.cloudgame.mini.R;

/**
 * Views of the used free-time tab (layout mini_user_info_time_consume).
 */
public final class MiniUserInfoTimeConsumeBinding implements ViewBinding {
   @NonNull
   private final ConstraintLayout rootView;
   @NonNull
   public final LoaderLayout loaderLayout;
   @NonNull
   public final RecyclerView list;

   private MiniUserInfoTimeConsumeBinding(@NonNull View rootView) {
      // The cast comes before the lookups, so a wrong root type fails before any child is
      // searched.
      this.rootView = (ConstraintLayout) rootView;
      this.loaderLayout = rootView.findViewById(R.id.loader_layout);
      this.list = rootView.findViewById(R.id.list);
   }

   @NonNull
   public static MiniUserInfoTimeConsumeBinding bind(@NonNull View rootView) {
      return new MiniUserInfoTimeConsumeBinding(rootView);
   }

   @Override
   @NonNull
   public ConstraintLayout getRoot() {
      return this.rootView;
   }
}
