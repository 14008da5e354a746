/*
 * Caches the launch screen's views from one inflated root: a background image, a login entry with
 * its label, a game-start entry with a description text and a progress bar, a version label, and
 * top and bottom disclaimer texts. The private constructor is reached only through bind and looks
 * up each id once, so every field refers to a view found inside that root. bind does no inflation,
 * so the caller must supply an already inflated layout.
 */
package com.netease.ncg.hex;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.netease.android.cloudgame.mini.R;

/**
 * Views of the launch screen (layout mini_quick_layout).
 */
public final class MiniQuickViewHolder implements ViewBinding {
   /**
    * Public and final, so callers may read it directly; getRoot returns this same reference.
    */
   @NonNull
   public final View rootView;
   @NonNull
   public final ImageView bg;
   @NonNull
   public final View miniGoLogin;
   @NonNull
   public final TextView miniGoLoginText;
   @NonNull
   public final View miniGameStart;
   @NonNull
   public final TextView miniStartDesc;
   @NonNull
   public final ProgressBar miniStartProgress;
   @NonNull
   public final TextView miniVersion;
   @NonNull
   public final TextView topDisclaimerText;
   @NonNull
   public final TextView bottomDisclaimerText;

   private MiniQuickViewHolder(@NonNull View rootView) {
      this.rootView = rootView;
      this.bg = rootView.findViewById(R.id.bg);
      this.miniGoLogin = rootView.findViewById(R.id.mini_go_login);
      this.miniGoLoginText = rootView.findViewById(R.id.mini_go_login_text);
      this.miniGameStart = rootView.findViewById(R.id.mini_game_start);
      this.miniStartDesc = rootView.findViewById(R.id.mini_start_desc);
      this.miniStartProgress = rootView.findViewById(R.id.mini_start_progress);
      this.miniVersion = rootView.findViewById(R.id.mini_version);
      this.topDisclaimerText = rootView.findViewById(R.id.top_disclaimer_text);
      this.bottomDisclaimerText = rootView.findViewById(R.id.bottom_disclaimer_text);
   }

   @NonNull
   public static MiniQuickViewHolder bind(@NonNull View rootView) {
      return new MiniQuickViewHolder(rootView);
   }

   @Override
   @NonNull
   public View getRoot() {
      return this.rootView;
   }
}
