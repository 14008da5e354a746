/*
 * Creates the setup screen's view hierarchy and caches its top title, top back control, content
 * layout and pip layout. inflate builds the views itself rather than binding an existing root. It
 * then hands the new root to the private constructor, which looks up each child once.
 */
package com.netease.ncg.hex;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.netease.android.cloudgame.mini.R;

/**
 * Views of the setup screen (layout mini_user_info_setup).
 */
public final class MiniUserInfoSetupBinding implements ViewBinding {
   @NonNull
   private final View rootView;
   @NonNull
   public final View miniUserInfoSetupTopTitle;
   @NonNull
   public final View miniUserInfoSetupTopBack;
   @NonNull
   public final View miniUserInfoSetupContentLayout;
   @NonNull
   public final View miniUserInfoSetupPipLayout;

   private MiniUserInfoSetupBinding(@NonNull View rootView) {
      this.rootView = rootView;
      this.miniUserInfoSetupTopTitle = rootView.findViewById(R.id.mini_user_info_setup_top_title);
      this.miniUserInfoSetupTopBack = rootView.findViewById(R.id.mini_user_info_setup_top_back);
      this.miniUserInfoSetupContentLayout = rootView.findViewById(R.id.mini_user_info_setup_content_layout);
      this.miniUserInfoSetupPipLayout = rootView.findViewById(R.id.mini_user_info_setup_pip_layout);
   }

   @NonNull
   public static MiniUserInfoSetupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      // Inflating with false still lets a non-null parent supply layout params for the root.
      // Attaching by hand afterwards means the returned root is always the inflated view, never
      // the parent.
      View root = inflater.inflate(R.layout.mini_user_info_setup, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      return new MiniUserInfoSetupBinding(root);
   }

   @Override
   @NonNull
   public View getRoot() {
      return this.rootView;
   }
}
