/*
 * Caches the free-time history screen: its title bar with back control and title, the obtain and
 * consume labels, an indicator view and a ViewPager. bind casts the root to ConstraintLayout
 * before construction, so a root of another type fails there with ClassCastException. The
 * constructor then resolves each child once by id.
 */
package com.netease.ncg.hex;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.netease.android.cloudgame.mini.R;

/**
 * Views of the free-time history screen (layout mini_user_info_time_history).
 */
public final class MiniUserInfoTimeHistoryBinding implements ViewBinding {
   @NonNull
   private final ConstraintLayout rootView;
   @NonNull
   public final View miniUserTitleLayout;
   @NonNull
   public final View miniUserInfoBack;
   @NonNull
   public final TextView miniUserInfoTitle;
   @NonNull
   public final TextView miniUserInfoTimeObtain;
   @NonNull
   public final TextView miniUserInfoTimeConsume;
   @NonNull
   public final View indicator;
   /**
    * Only the pager is held here. Which page belongs to the obtain or consume label, and how the
    * indicator moves, is decided by the code that uses this binding.
    */
   @NonNull
   public final ViewPager miniUserInfoTimeVp;

   private MiniUserInfoTimeHistoryBinding(@NonNull ConstraintLayout rootView) {
      this.rootView = rootView;
      this.miniUserTitleLayout = rootView.findViewById(R.id.mini_user_title_layout);
      this.miniUserInfoBack = rootView.findViewById(R.id.mini_user_info_back);
      this.miniUserInfoTitle = rootView.findViewById(R.id.mini_user_info_title);
      this.miniUserInfoTimeObtain = rootView.findViewById(R.id.mini_user_info_time_obtain);
      this.miniUserInfoTimeConsume = rootView.findViewById(R.id.mini_user_info_time_consume);
      this.indicator = rootView.findViewById(R.id.indicator);
      this.miniUserInfoTimeVp = rootView.findViewById(R.id.mini_user_info_time_vp);
   }

   @NonNull
   public static MiniUserInfoTimeHistoryBinding bind(@NonNull View rootView) {
      return new MiniUserInfoTimeHistoryBinding((ConstraintLayout) rootView);
   }

   @Override
   @NonNull
   public ConstraintLayout getRoot() {
      return this.rootView;
   }
}
