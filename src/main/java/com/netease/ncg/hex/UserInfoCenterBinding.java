/*
 * inflate loads the layout detached, attaches it itself when asked, and wraps the root together
 * with its one child view; getRoot hands back that root.
 */
package com.netease.ncg.hex;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.netease.android.cloudgame.mini.R;

/**
 * The user-centre container (layout user_info_center): its pages go in fragment_container.
 */
public final class UserInfoCenterBinding implements ViewBinding {
   @NonNull
   private final FrameLayout rootView;
   @NonNull
   public final FrameLayout fragmentContainer;

   private UserInfoCenterBinding(@NonNull FrameLayout rootView) {
      this.rootView = rootView;
      this.fragmentContainer = rootView.findViewById(R.id.fragment_container);
   }

   @NonNull
   public static UserInfoCenterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      // Inflating with attachToParent false keeps the returned view the layout root, which the
      // cast below needs to be a FrameLayout; parent must be non-null when attachToParent is true.
      View root = inflater.inflate(R.layout.user_info_center, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      return new UserInfoCenterBinding((FrameLayout) root);
   }

   @Override
   @NonNull
   public FrameLayout getRoot() {
      return this.rootView;
   }
}
